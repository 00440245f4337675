/*
 * Forwards the model extra unchanged as the fragment's "model" argument and places
 * ListFormFragment1 in flContent. This activity parses nothing itself.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;

import com.example.risenstapp.R;
import com.example.risenstapp.fragment.ListFormFragment1;

/**
 * 表单列表：配置(model)的头部与 ds_Main 列表由 ListFormFragment1 显示，行的点击执行其 onClick。
 */
public class FromListActivity extends BaseActivity {
    @Override
    public void setUpViewAndData(Bundle b) {
        super.setUpViewAndData(b);
        setContentView(R.layout.activity_frame);
        ListFormFragment1 fragment = new ListFormFragment1();
        Bundle args = new Bundle();
        args.putString("model", getIntent().getStringExtra("model"));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
    }
}
