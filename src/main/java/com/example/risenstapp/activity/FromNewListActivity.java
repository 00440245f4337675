/*
 * Replaces FromActivity's form with a vertical RecyclerView. The response is parsed as
 * FromListData, and its rows are bound using the page's contentList config.
 */
package com.example.risenstapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FromNewListAdapter;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.util.AnalyseJsonUtil;

/**
 * 新闻式列表（LT_STR_NEW_001）：ds_Main 返回的 data 行由 FromNewListAdapter 显示，点击执行行的 onClick。
 */
public class FromNewListActivity extends FromActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    protected void showData(String response) {
        // A null response (no data URL) or a failed parse leaves the list empty.
        FromListData data = response == null ? null : (FromListData) AnalyseJsonUtil.AnalyseJson(url, response, this, "FromListData");
        if (data != null) {
            RecyclerView rv = (RecyclerView) findViewById(R.id.list_rv);
            // Set on every showData, so a reload replaces both the layout manager and the adapter.
            rv.setLayoutManager(new LinearLayoutManager(this));
            rv.setAdapter(new FromNewListAdapter(this, model.viewDesign.body.contentList, data.data));
        }
    }
}
