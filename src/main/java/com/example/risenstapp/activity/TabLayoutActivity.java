/*
 * Replaces the FromActivity layout with activity_tab and, instead of the FromActivity loading,
 * places a TabFormFragment built from the model extra into flContent.
 */
package com.example.risenstapp.activity;

import com.example.risenstapp.R;
import com.example.risenstapp.fragment.TabFormFragment;

/**
 * 详情（FT_TAB_001）：配置(model)的头部，formView.tabLayout 的页签由 TabFormFragment 显示。
 */
public class TabLayoutActivity extends FromActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_tab;
    }

    @Override
    protected void loadData() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, TabFormFragment.newInstance(getIntent().getStringExtra("model"))).commit();
    }
}
