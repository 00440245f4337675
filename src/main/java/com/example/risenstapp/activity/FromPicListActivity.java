/*
 * Replaces FromActivity's form with a grid. The parsed map's "data" entry, the contentList config
 * and the onclickItemId extra are passed to GvAdapter.
 */
package com.example.risenstapp.activity;

import android.widget.GridView;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.GvAdapter;
import com.example.risenstapp.util.AnalyseJsonUtil;

import java.util.Map;

/**
 * 图文列表（LT_STR_002、005~007）：ds_Main 返回的 data 行以图片网格（GvAdapter）显示，点击图片执行 onClick。
 */
public class FromPicListActivity extends FromActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_gridview;
    }

    @Override
    protected void showData(String response) {
        // A null response or a failed parse leaves the grid empty.
        Map map = response == null ? null : (Map) AnalyseJsonUtil.AnalyseJson(url, response, this, "map");
        if (map != null) {
            ((GridView) findViewById(R.id.gridView)).setAdapter(new GvAdapter(this, actionUtil, map.get("data"),
                    model.viewDesign.body.contentList, getIntent().getStringExtra("onclickItemId")));
        }
    }
}
