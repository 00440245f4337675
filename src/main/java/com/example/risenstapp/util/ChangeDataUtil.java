/*
 * Picks one column out of a list of string maps, keeping list order. The key is derived by
 * StringUtil.getConfigKey from a ContentList's title. Any other object type gives an empty list.
 * Maps without the key are skipped, so the result can be shorter than listMap.
 */
package com.example.risenstapp.util;

import com.example.risenstapp.model.ConfigModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于处理不同数据结构的转换，便于绑定数据
 */
public class ChangeDataUtil {
    public static ArrayList<String> fromObject(Object object, List<Map<String, String>> listMap){
        ArrayList<String> arrayList = new ArrayList<String>();
        if (object instanceof ConfigModel.ViewDesign.Body.ContentList){
            ConfigModel.ViewDesign.Body.ContentList contentList = (ConfigModel.ViewDesign.Body.ContentList)object;
            String configKey = StringUtil.getConfigKey(contentList.title);
            // listMap must be non-null when object is a ContentList, or the loop throws.
            for (Map<String, String>map : listMap) {
                if (map.containsKey(configKey)){
                    arrayList.add(map.get(configKey));
                }
            }
        }
        return arrayList;
    }
}
