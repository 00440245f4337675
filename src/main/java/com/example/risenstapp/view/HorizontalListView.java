/*
 * Wraps a horizontally scrolling RecyclerView, with items from HorizontalListAdapter, that the
 * page adds through getView.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.risenstapp.adapter.HorizontalListAdapter;
import com.example.risenstapp.model.ConfigModel;

import java.util.List;
import java.util.Map;

/**
 * 可横向滑动的图标列表（HorizontalListAdapter 的行）
 */
public class HorizontalListView {
    private RecyclerView recyclerView;

    public HorizontalListView(Context context, ConfigModel.ViewDesign.Body.HorizontalListView model, List<Map<String, String>> data) {
        recyclerView = new RecyclerView(context);
        // The final false keeps items in order from the start edge instead of reversing them.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new HorizontalListAdapter(context, model, data));
    }

    public View getView() {
        return recyclerView;
    }
}
