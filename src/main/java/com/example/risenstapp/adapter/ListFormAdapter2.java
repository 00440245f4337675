/*
 * Shows a list under a detail page with the same rows and click handling as ListFormAdapter1,
 * taking contentList from the model and building its own ActionUtil.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;

import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.ActionUtil;

import java.util.List;
import java.util.Map;

/**
 * 详情页下方的列表（如朋友圈评论），行按配置的 contentList 显示
 */
public class ListFormAdapter2 extends ListFormAdapter1 {

    public ListFormAdapter2(Context context, ConfigModel model, List<Map<String, String>> listData) {
        // The context is cast to Activity, so the caller must pass an Activity.
        super(context, listData, model.viewDesign.body.contentList, model, new ActionUtil((Activity) context));
    }
}
