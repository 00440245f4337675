/*
 * Builds a list screen whose layout and data source come from a JSON configuration passed in the
 * intent. setUpViewAndData binds the views and calls getConfigInfo, which parses the configuration
 * into the static model and requests the main data source. The response is parsed into the static
 * indexDataModel and shown in xListView through ListFormAdapter1.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.ListFormAdapter1;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringRequestUtil;
import com.example.risenstapp.util.WindowsManagerUtil;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

public class PadHomeActivity extends BaseActivity{

    Intent intent;
    XListView xListView;
    /**
     * These fields are static, so the latest configuration and data stay reachable from other
     * classes; each load overwrites them.
     */
    public static IndexDataModel indexDataModel;
    public static ConfigModel model;
    RelativeLayout rlContent;
    WindowsManagerUtil windowsManagerUtil;
    private String urlString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_padhome);
        intent = getIntent();
        xListView = (XListView) findViewById(R.id.xListView);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        windowsManagerUtil=new WindowsManagerUtil(this);
        getConfigInfo();
    }

    private void getConfigInfo() {
        // Without the "RSUIViewVD_ID" extra, a toast is shown and nothing is requested, so the
        // list stays empty.
        if (!intent.hasExtra("RSUIViewVD_ID")) {
            Toast.makeText(this, "配置信息读取错误", Toast.LENGTH_SHORT).show();
            return;
        }
        String jsonModel = intent.getStringExtra("RSUIViewVD_ID");
        model = new Gson().fromJson(jsonModel, ConfigModel.class);
        // The main data source URL is the only request this screen makes.
        getIndexData(model.viewData.ds_Main.url,false);
    }

    private void getIndexData(String url,boolean show) {

        // Session placeholders in the URL are replaced with the current user's values, e.g.
        // "...?u=app.userId" becomes "...?u=" plus MyApplication.getId(). The result is kept in
        // urlString, which the parser receives along with the response.
        urlString = url.replace("app.userId", MyApplication.getId())
                .replace("app.curusercode", MyApplication.getName())
                .replace("app.curuserid", MyApplication.getUuid())
                .replace("app.curorganizeid", MyApplication.getDepartmentId())
                .replace("app.curmobile", MyApplication.getMobile());
        new StringRequestUtil(this, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(urlString, response, PadHomeActivity.this, "IndexDataModel");
                // Null means parsing failed.
                if(indexDataModel==null){
                    return;
                }
                // Each response builds a new adapter, which binds the rows to the content list
                // design taken from model.
                xListView.setAdapter(new ListFormAdapter1(PadHomeActivity.this, indexDataModel.listData, model.viewDesign.body.contentList, model, actionUtil));
            }
        });

    }
}
