/*
 * Builds a RecyclerView laid out as a two-column grid, with items from GridLayoutAdapter, for the
 * caller to add to a page through getView.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.risenstapp.adapter.GridLayoutAdapter;
import com.example.risenstapp.model.ConfigModel;

import java.util.List;
import java.util.Map;

/**
 * 两列的应用按钮网格（GridLayoutAdapter 的项）
 */
public class GridLayoutView {
    private RecyclerView recyclerView;

    public GridLayoutView(Context context, ConfigModel.ViewDesign.Body.AppButtonList model, List<Map<String, String>> data) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // Nested scrolling is turned off so the grid does not take part in nested scrolling with
        // an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new GridLayoutAdapter(context, model, data));
    }

    public View getView() {
        return recyclerView;
    }
}
