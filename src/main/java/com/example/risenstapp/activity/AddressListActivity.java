/*
 * Lists people and departments fetched from one URL. Tapping a department reopens this activity
 * one level deeper. Each new level receives the same model extra, so the title bar and base URL
 * carry over and only orgUuid changes. Subclasses can override listUrl to supply the address when
 * no config is given.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.StringRequestUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;
import com.lorvinia.mainfun.msg.adapter.TCActAndOrgAdapter;
import com.lorvinia.model.ActAndXiHUOrg;
import com.lorvinia.util.JsonUtile;

/**
 * 通讯录（模板 LT_ADDRESS_001）：配置（extra model）的标题栏，viewData.ds_Main.url 返回的人员和部门；
 * 点部门打开该部门（extra orgUuid，加在该地址的查询参数后）。没有配置时标题栏为空，地址由子类的 listUrl 给出。
 */
public class AddressListActivity extends BaseActivity {

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_listview);
        // Gson returns null for a null extra, so configModel may be null here. In that case the
        // head bar is left unset, and because the base listUrl reads configModel, a subclass
        // override is required.
        ConfigModel configModel = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        HeadBar headBar = (HeadBar) findViewById(R.id.headBar);
        if (configModel != null) {
            headBar.setTopInfo(configModel.viewDesign.top);
        }
        headBar.setHeadBarOnclick(this);
        final TCActAndOrgAdapter adapter = new TCActAndOrgAdapter(this);
        ListView lv = (ListView) findViewById(R.id.listview);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActAndXiHUOrg org = adapter.getList().get(position);
                // Node types "U" and "0" are treated as leaves and do nothing. Any other value,
                // including null, opens a new level for that organisation.
                if (!"U".equals(org.getCmmNodeType()) && !"0".equals(org.getCmmNodeType())) {
                    Intent intent = new Intent(AddressListActivity.this, AddressListActivity.class);
                    intent.putExtra("model", getIntent().getStringExtra("model"));
                    intent.putExtra("orgUuid", org.getCrorgUuid());
                    startActivity(intent);
                }
            }
        });
        String org = getIntent().getStringExtra("orgUuid");
        // "orgUuid=" is appended with no separator, so the configured URL must already end in "?"
        // or "&". For example, ".../list?" becomes ".../list?orgUuid=42".
        new StringRequestUtil(this, listUrl(configModel) + (org == null ? "" : "orgUuid=" + org), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    adapter.setList(JsonUtile.parenActAndOrg(s));
                    adapter.notifyDataSetChanged();
                } catch (RuntimeException e) {
                    toast("数据解析错误");
                }
            }
        });
    }

    protected String listUrl(ConfigModel configModel) {
        // Passes the configured ds_Main url through getHttpUrl before it is used.
        return getHttpUrl(configModel.viewData.ds_Main.url);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other head bar views do nothing here.
        if (v.getId() == R.id.tvBack) {
            finish();
        }
    }
}
