package com.example.risenstapp.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.StringRequestUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;
import com.lorvinia.mainfun.msg.adapter.TCActAndOrgAdapter;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUrlUtil;

/**
 * 电话本（FT_PBK_001；通讯录模板 TXL 由 HomePageActivity.getIntoPhoneBook 打开，没有配置）：配置（extra model）的标题栏，
 * 通讯录地址 TCHttpUrlUtil.CONTACTS 的全部人员（同人员选择器与聊天的通讯录）。
 */
public class PhoneBookListActivity extends BaseActivity {

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_listview);
        if (getIntent().hasExtra("model")) {
            ((HeadBar) findViewById(R.id.headBar)).setTopInfo(new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class).viewDesign.top);
        }
        final TCActAndOrgAdapter adapter = new TCActAndOrgAdapter(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        new StringRequestUtil(this, TCHttpUrlUtil.CONTACTS + "?selectpart=onlyPerson", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                adapter.setList(JsonUtile.parenActAndOrg(s));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
