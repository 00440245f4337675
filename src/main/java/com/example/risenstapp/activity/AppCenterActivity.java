/*
 * Keeps FromActivity's head bar setup but swaps in a tab layout. The data request is replaced by a
 * ComponentApplicationFragment built from the param01 extra.
 */
package com.example.risenstapp.activity;

import com.example.risenstapp.R;
import com.example.risenstapp.fragment.ComponentApplicationFragment;

/** APP中心（LT_APP_001）：配置(model)的头部，组件化应用由 ComponentApplicationFragment 显示（同首页的应用页） */
public class AppCenterActivity extends FromActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_tab;
    }

    @Override
    protected void loadData() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, new ComponentApplicationFragment(getIntent().getStringExtra("param01"))).commit();
    }
}
