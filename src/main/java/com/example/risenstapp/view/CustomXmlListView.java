/*
 * setAdapter(ConfigModel) keeps the visible form components and the page menus, then binds the
 * inner adapter. A row tap records that component as clicked. It then either starts the scanner
 * for result with request code 1, or sends the onClick, the id part of the value and the menus to
 * the host BaseActivity's ActionUtil.
 */
package com.example.risenstapp.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.BaseActivity;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.HeadMenusModel;
import com.lorvinia.zxing.TCMipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单列表：配置 formView 中每个可见组件一行（标题与值），点击执行组件的 onClick。
 * 值为 "显示值&&&id" 时显示前半部分，id 作为 onclickItemId 交给页面的 ActionUtil（结果与上传回到页面）。
 * 广播 com.jsr（FromQRCode，行内 openQRCodeView 的扫码结果）与 setClickedValue 填入最近点击那一行的值。
 */
public class CustomXmlListView extends ListView {
    private List<ConfigModel.ViewDesign.Body.FormView.Components> rows = new ArrayList<>();
    /**
     * This holds only the last tapped row. Scan results and setClickedValue overwrite its value,
     * and nothing happens before any tap.
     */
    private ConfigModel.ViewDesign.Body.FormView.Components clicked;
    private RowAdapter adapter = new RowAdapter();
    private HeadMenusModel menus;

    public BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra stores null, which the row then shows as empty.
            setClickedValue(intent.getStringExtra("FromQRCode"));
        }
    };

    public void setClickedValue(String value) {
        if (clicked != null) {
            clicked.value = value;
            adapter.notifyDataSetChanged();
        }
    }

    public CustomXmlListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.registerReceiver(receiveBroadCast, new IntentFilter("com.jsr"));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked = rows.get(position);
                // String.valueOf turns a null value into "null", so split never fails.
                // "Sales&&&42" gives the id 42; with no id part, the caption is passed instead.
                String[] value = String.valueOf(clicked.value).split("&&&");
                // Any onClick containing openQRCodeView opens the scanner instead of ActionUtil.
                // The context must be an Activity here, and a BaseActivity for other actions.
                if (String.valueOf(clicked.onClick).contains("openQRCodeView")) {
                    ((Activity) getContext()).startActivityForResult(new Intent(getContext(), TCMipcaActivityCapture.class).putExtra("FromQRCode", true), 1);
                } else {
                    ((BaseActivity) getContext()).actionUtil.setOnclick(clicked.onClick, value.length > 1 ? value[1] : clicked.caption, menus, "", "");
                }
            }
        });
    }

    public void setAdapter(ConfigModel model) {
        // The rows are cleared first, so a second call replaces them instead of appending.
        rows.clear();
        menus = model.viewDesign.menus;
        for (ConfigModel.ViewDesign.Body.FormView.Components c : model.viewDesign.body.formView.components) {
            // Only the exact string false hides a component; null or any other value shows it.
            if (!"false".equals(c.isShow)) {
                rows.add(c);
            }
        }
        setAdapter(adapter);
    }

    /**
     * The adapter reads the outer rows list directly. setAdapter and setClickedValue refresh the
     * list after they change that data.
     */
    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.xml_list_item, parent, false);
            }
            // The text before &&& is shown. The -1 split limit keeps the array non-empty, because
            // "&&&" split without it gives zero elements.
            ConfigModel.ViewDesign.Body.FormView.Components c = rows.get(position);
            ((TextView) view.findViewById(R.id.tv_title)).setText(c.caption);
            ((TextView) view.findViewById(R.id.tv_content)).setText(c.value == null ? "" : c.value.split("&&&", -1)[0]);
            return view;
        }
    }
}
