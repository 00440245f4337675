/*
 * The base for config-driven pages. It parses the model extra, sets the head bar, resolves the
 * data URL and then calls loadData, which hands the response to showData. The order matters:
 * layoutId feeds setContentView before any findViewById call, and loadData runs last, once model
 * and url are set. Subclasses override layoutId and showData. Actions started from this page
 * report back through changeData, which either reloads or fills the clicked row.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.RegularExpressionUtil;
import com.example.risenstapp.util.StringRequestUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CustomXmlListView;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 表单录入/查看：配置(model)的头部，组件由 CustomXmlListView 显示，ds_Main（或 dataUrl）返回的第一行数据
 * 按组件值中的 [字段] 填入。其它以配置为内容的页面继承它，改写 layoutId 与 showData。
 */
public class FromActivity extends BaseActivity implements ActionUtil.ChangeActivityData {
    protected ConfigModel model;
    /**
     * "" means no data URL; loadData then skips the request and shows the config alone.
     */
    protected String url = "";

    @Override
    public void setUpViewAndData(Bundle b) {
        super.setUpViewAndData(b);
        actionUtil = new ActionUtil(this);//本页自己的实例：共用实例的 mContext 是最后打开的页面
        actionUtil.setChangeActivityData(this);
        setContentView(layoutId());
        // A model extra is required: the head bar below reads it without a null check.
        model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        HeadBar headBar = (HeadBar) findViewById(R.id.headBar);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        // A dataUrl extra wins even when it is empty. url then stays "" and no request is made.
        String dsUrl = getIntent().hasExtra("dataUrl") ? getIntent().getStringExtra("dataUrl") : model.viewData.ds_Main.url;
        if (!TextUtils.isEmpty(dsUrl)) {
            url = getHttpUrl(dsUrl);
        }
        loadData();
    }

    protected int layoutId() {
        return R.layout.activity_from;
    }

    /**
     * Also called again from changeData. Each reload sends a new request whose reply goes through
     * showData.
     */
    protected void loadData() {
        if ("".equals(url)) {
            showData(null);
            return;
        }
        new StringRequestUtil(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showData(response);
            }
        });
    }

    /** response 为 null 时（没有数据地址）直接显示配置中的组件；身份证识别结果（scanInfoMap）填入同名字段，民族、性别转为代码 */
    protected void showData(String response) {
        // The scan result is used only when there is no response, because a response replaces row
        // below.
        Map<String, String> row = (Map<String, String>) getIntent().getSerializableExtra("scanInfoMap");
        if (response != null) {
            // When parsing yields null, the method stops before the list adapter is set.
            InfoValueModel info = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, response, this, "InfoValueModel");
            if (info == null) {
                return;
            }
            // The first row of data is preferred; records is used when data is null or empty.
            row = info.data != null && info.data.size() > 0 ? info.data.get(0) : info.records;
        }
        for (ConfigModel.ViewDesign.Body.FormView.Components c : model.viewDesign.body.formView.components) {
            // Components whose key is not in the row keep their configured value.
            String key = StringUtil.getConfigKey(c.value);
            if (row != null && row.containsKey(key)) {
                // Only scanned values go through getScanReslutId; when it returns null, the plain
                // text is used.
                String id = response == null ? RegularExpressionUtil.getScanReslutId(key, row.get(key)) : null;
                c.value = id != null ? id : StringUtil.getString(row.get(key));
            }
        }
        ((CustomXmlListView) findViewById(R.id.xmlListView)).setAdapter(model);
    }

    @Override
    public void onClick(View v) {
        ConfigModel.ViewDesign.Top top = model.viewDesign.top;
        if (v.getId() == R.id.tvBack) {
            // The back button runs the configured left action rather than finishing directly.
            actionUtil.setOnclick(top.leftButton.onClick, top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
        } else if (v.getId() == R.id.ivRight) {
            // openRSView actions are resolved with the onclickItemId extra; any other action runs
            // with the menus and template id.
            if (top.rightButton.onClick.contains("openRSView")) {
                actionUtil.getConfigInfo(top.rightButton.onClick, getIntent().getStringExtra("onclickItemId"));
            } else {
                actionUtil.setOnclick(top.rightButton.onClick, top.rightButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
            }
        }
    }

    /** 动作的结果：reloadRSView 重新加载，其它（日期、金额、人员、扫码）填入点击的那一行 */
    @Override
    public void changeData(String value) {
        CustomXmlListView xmlListView = (CustomXmlListView) findViewById(R.id.xmlListView);
        // Any value containing reloadRSView sends a fresh request instead of filling a row.
        if (value.contains("reloadRSView")) {
            loadData();
        } else if (xmlListView != null) {
            xmlListView.setClickedValue(value);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomXmlListView xmlListView = (CustomXmlListView) findViewById(R.id.xmlListView);
        if (xmlListView != null) {
            // The receiver belongs to the list view. Subclass layouts without xmlListView get null
            // here, so the unregister is skipped.
            unregisterReceiver(xmlListView.receiveBroadCast);
        }
    }
}
