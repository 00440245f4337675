/*
 * Gson target for a page's data response, with one field per component: list components get rows
 * as string maps, centerList gets typed Data entries, and newsIntroduceView gets a single map.
 */
package com.example.risenstapp.model;

import java.util.List;
import java.util.Map;

/**
 * 页面数据（viewData.ds_Main.url）返回的各组件数据。
 */
public class IndexDataModel {
    public List<Map<String, String>> listData;
    public List<Map<String, String>> horizontalListData;
    public Map<String, String> newsIntroduceView;
    public List<Data> centerList;

    public class Data {
        public String title;
        public String subTitle;
        public String onClick;
    }
}
