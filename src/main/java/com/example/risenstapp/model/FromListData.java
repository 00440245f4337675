/*
 * Gson target for a paged list response: the rows of one page, each a string map, under data.
 */
package com.example.risenstapp.model;

import java.util.List;
import java.util.Map;

/**
 * 分页列表接口返回的数据。
 */
public class FromListData {
    public List<Map<String, String>> data;
}
