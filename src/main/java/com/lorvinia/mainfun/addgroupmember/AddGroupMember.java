/*
 * Lets the user tick people to add to a group. setUpViewAndData builds the header bar and a
 * multiple-choice list, then fetches the contacts JSON on a background thread and passes the text
 * to show on the UI thread. show parses it into people and lists their names in the same order, so
 * list position i maps to people.get(i). The bar's send button returns the ticked accounts, and
 * every click finishes the screen.
 */
package com.lorvinia.mainfun.addgroupmember;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.model.ActAndXiHUOrg;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.view.TCHeadBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选要加入群的人员：通讯录取自 extra phonebookurl，缺省为全部人员；确定后 extra cractCode 带回所选账号，以 | 分隔。
 */
public class AddGroupMember extends TCComActivity implements View.OnClickListener {
    private ListView lv;
    private List<ActAndXiHUOrg> people = new ArrayList<ActAndXiHUOrg>();

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_addgroupmember);
        TCHeadBar bar = (TCHeadBar) findViewById(R.id.xhBar);
        bar.setTitle("选择人员");
        bar.setWidgetClickListener(this);
        bar.getBtnSend().setText(getResourcesString(R.string.tsqd));
        bar.getBtnSend().setVisibility(View.VISIBLE);
        lv = (ListView) findViewById(R.id.listview);
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        String url = getIntent().getStringExtra("phonebookurl");
        // A missing or empty phonebookurl falls back to CONTACTS with selectpart=onlyPerson.
        final String u = url == null || "".equals(url) ? TCHttpUrlUtil.CONTACTS + "?selectpart=onlyPerson" : url;
        new Thread() {
            public void run() {
                final String s = new TCHttpUtil().httpGet(u);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(s);
                    }
                });
            }
        }.start();
    }

    private void show(String json) {
        try {
            // Only a RuntimeException from parsing is caught; in that case people keeps its
            // previous value and the list gets no adapter.
            people = JsonUtile.parenActAndOrg(json);
        } catch (RuntimeException e) {
            showDialog("通讯录加载失败");
            return;
        }
        List<String> names = new ArrayList<String>();
        for (ActAndXiHUOrg a : people) {
            names.add(a.getCractName());
        }
        lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    @Override
    public void onClick(View v) {
        // Any other click, such as back, skips the result and only finishes.
        if (v.getId() == R.id.btnSend) {
            StringBuilder codes = new StringBuilder();
            SparseBooleanArray checked = lv.getCheckedItemPositions();
            // Looping over people keeps indexes aligned with the adapter; e.g. ticking rows 0 and
            // 2 with codes AB and cd returns ab|cd, lowercased.
            for (int i = 0; i < people.size(); i++) {
                if (checked.get(i)) {
                    codes.append(codes.length() > 0 ? "|" : "").append(people.get(i).getCractCode().toLowerCase());
                }
            }
            // With nothing ticked no result is set, so the caller receives RESULT_CANCELED.
            if (codes.length() > 0) {
                setResult(RESULT_OK, new Intent().putExtra("cractCode", codes.toString()));
            }
        }
        finish();
    }
}
