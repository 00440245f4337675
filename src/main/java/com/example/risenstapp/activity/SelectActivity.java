/*
 * Loads contacts in two sequential requests, first CONTACTS and then CONTACTS with
 * selectpart=onlyPerson, and turns each kept row into an OrgAndAct shown by SelMuchAdapter.
 * Tapping a row toggles it in checked, which keeps selection order; when addressSelect is not 1,
 * checking a row clears earlier choices. The send button opens a dialog over checked, and the
 * confirm button returns the checked uuids and names, each joined with |, as the activity result.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.SelMuchAdapter;
import com.example.risenstapp.model.OrgAndAct;
import com.example.risenstapp.util.DialogUtil;
import com.example.risenstapp.util.StringRequestUtil;
import com.lorvinia.model.ActAndXiHUOrg;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUrlUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 人员选择器（openPeopleView）：通讯录的人员与部门，addressSelect 为 1 可多选、0 单选；addressTop 只列该部门的行；
 * addressUnique 为 1 时部门不可选。“已选”列出候选（可删除），“确定”以 cractCode、cractName（各以 | 连接）返回。
 */
public class SelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds rows from both requests in arrival order. Its positions match the adapter's, which
     * onItemClick relies on.
     */
    private final List<OrgAndAct> list = new ArrayList<OrgAndAct>();
    /**
     * Keyed by uuid so each uuid is held once; insertion order sets the order of codes and names
     * in the result.
     */
    private final LinkedHashMap<String, OrgAndAct> checked = new LinkedHashMap<String, OrgAndAct>();
    private SelMuchAdapter adapter;

    @Override
    public void setUpViewAndData(Bundle b) {
        super.setUpViewAndData(b);
        setContentView(R.layout.activity_select);
        adapter = new SelMuchAdapter(list, this);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.btnSend).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        // Passing the person-only address as next makes the second request start only after the
        // first response has been added.
        load(TCHttpUrlUtil.CONTACTS, TCHttpUrlUtil.CONTACTS + "?selectpart=onlyPerson");
    }

    /** 先取部门，再取 next（全部人员） */
    private void load(String url, final String next) {
        final String top = getIntent().getStringExtra("addressTop");
        final boolean onlyPeople = "1".equals(getIntent().getStringExtra("addressUnique"));
        new StringRequestUtil(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                for (ActAndXiHUOrg row : JsonUtile.parenActAndOrg(response)) {
                    // A node type of U or 0 marks a person; any other row is treated as a
                    // department and uses its org uuid and full name.
                    boolean person = "U".equals(row.getCmmNodeType()) || "0".equals(row.getCmmNodeType());
                    // With addressUnique 1, departments are skipped. With addressTop set, only
                    // rows whose org uuid equals it are kept, for people and departments alike.
                    if ((onlyPeople && !person) || (!TextUtils.isEmpty(top) && !top.equals(row.getCrorgUuid()))) {
                        continue;
                    }
                    OrgAndAct item = new OrgAndAct();
                    item.uuid = person ? row.getCractCode() : row.getCrorgUuid();
                    item.cractFullName = person ? row.getCractName() : row.getCrorgFullName();
                    list.add(item);
                }
                adapter.notifyDataSetChanged();
                if (next != null) {
                    // next is null on the second call, which ends the chain after two requests.
                    load(next, null);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrgAndAct item = list.get(position);
        boolean check = !item.ischecked;
        // In single mode, checking a row first unchecks every held row, so at most one stays
        // selected; unchecking a row never clears the others.
        if (check && !"1".equals(getIntent().getStringExtra("addressSelect"))) {
            for (OrgAndAct other : checked.values()) {
                other.setIschecked(false);
            }
            checked.clear();
        }
        item.setIschecked(check);
        if (check) {
            // Rows that share a uuid share one entry, so removing either one removes the entry.
            checked.put(item.getUuid(), item);
        } else {
            checked.remove(item.getUuid());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSend) {
            new DialogUtil(this, checked).submittheCandidates(this, adapter);
            return;
        }
        // Any click other than btnSend reaches here. Example: checking A (code 1) and then B (code
        // 2) gives cractCode "1|2" and cractName "A|B"; with nothing checked, both are empty
        // strings.
        List<String> codes = new ArrayList<String>(), names = new ArrayList<String>();
        for (OrgAndAct item : checked.values()) {
            codes.add(item.getUuid());
            names.add(item.getCractFullName());
        }
        setResult(RESULT_OK, new Intent().putExtra("cractCode", TextUtils.join("|", codes)).putExtra("cractName", TextUtils.join("|", names)));
        finish();
    }
}
