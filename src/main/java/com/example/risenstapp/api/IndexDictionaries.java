/*
 * Resolves configured icon names to local resource ids by delegating to
 * BaseActivity.getResourceId.
 */
package com.example.risenstapp.api;

import com.example.risenstapp.activity.BaseActivity;

/**
 * 配置中的图标名到本地图片资源的对照。
 */
public class IndexDictionaries {
    /** 图标名（可带扩展名）对应的 mipmap 资源 id，没有时为 0 */
    public int getMapV(String name) {
        // String.valueOf turns a null name into the text "null" instead of throwing.
        return BaseActivity.getResourceId(String.valueOf(name));
    }
}
