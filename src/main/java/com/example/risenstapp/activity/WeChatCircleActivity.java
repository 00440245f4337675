/*
 * Shows the FromListData response as a list of posts in activity_listview, using the weChatCircles
 * config to pick each row's head icon, name, time, source, text and images. Each config value is
 * resolved against the row by value, so it can name a row field or hold literal text. Tapping a
 * row runs the resolved onClick with the row's id field as the item id.
 */
package com.example.risenstapp.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.TCApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.ImageViewAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 朋友圈（LT_WECHAT_001）：ds_Main 返回的 data 行按 weChatCircles 的字段显示为说说列表，
 * 点击一行执行其 onClick（打开 FT_TAB_400 详情），行的 id 作为 onclickItemId。
 */
public class WeChatCircleActivity extends FromActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_listview;
    }

    @Override
    protected void showData(String response) {
        FromListData data = response == null ? null : (FromListData) AnalyseJsonUtil.AnalyseJson(url, response, this, "FromListData");
        // A null or unparsable response leaves the list without an adapter.
        if (data == null || data.data == null) {
            return;
        }
        final ConfigModel.ViewDesign.Body.WeChatCircles wc = model.viewDesign.body.weChatCircles;
        ListView listView = (ListView) findViewById(R.id.listview);
        // Resource id 0 is never inflated, because getView builds every row itself.
        listView.setAdapter(new ArrayAdapter<Map<String, String>>(this, 0, data.data) {
            @Override
            public View getView(int position, View v, ViewGroup parent) {
                Map<String, String> row = getItem(position);
                // A new view is inflated on each call instead of reusing v, so the image grid
                // never carries over from a recycled row.
                v = getLayoutInflater().inflate(R.layout.wechat_item2, parent, false);
                v.findViewById(R.id.layout_top).setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(value(row, wc.iconHead), (ImageView) v.findViewById(R.id.circle), TCApplication.options);
                ((TextView) v.findViewById(R.id.tv_name)).setText(value(row, wc.nameTxt));
                ((TextView) v.findViewById(R.id.tv_time)).setText(value(row, wc.publicTime));
                ((TextView) v.findViewById(R.id.tv_from)).setText(value(row, wc.from));
                ((TextView) v.findViewById(R.id.tv_content)).setText(value(row, wc.contentTxt));
                String icons = value(row, wc.contentIcon);
                if (!"".equals(icons)) {
                    // contentIcon holds image addresses separated by ;.
                    String[] images = icons.split(";");
                    MyGridView grid = (MyGridView) v.findViewById(R.id.myGridView1);
                    // One to three images use that many columns, four images form a 2x2 grid, and
                    // five or more use 3 columns. For example, 7 images give 3 columns over 3
                    // rows.
                    grid.setNumColumns(images.length < 4 ? images.length : images.length == 4 ? 2 : 3);
                    grid.setAdapter(new ImageViewAdapter(WeChatCircleActivity.this, images));
                }
                return v;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from data.data, so the cast matches what the adapter holds.
                Map<String, String> row = (Map<String, String>) parent.getItemAtPosition(position);
                actionUtil.setOnclick(value(row, wc.onClick), row.get("id"), null, "", "");
            }
        });
    }

    /** 配置值 ds.[字段] 取该行的字段值，不是行中字段的按原值 */
    private static String value(Map<String, String> row, String config) {
        // containsKey is used instead of a null check, so a field that is present with a null
        // value still takes priority over the literal config text.
        String key = StringUtil.getConfigKey(config);
        return row.containsKey(key) ? StringUtil.getString(row.get(key)) : StringUtil.getString(config);
    }
}
