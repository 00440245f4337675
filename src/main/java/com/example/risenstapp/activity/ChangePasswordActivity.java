/*
 * Checks the three password fields, then posts the old and new passwords with Volley to the url
 * extra. It shows the reply's msg and closes the page on success.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.risenstapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码（editPwd(title,url)）：旧密码、新密码及确认（不可为空、须一致），以 oldPassword、newPassword
 * POST 到 url（值如 actionServer 一样先编码），显示返回的 msg，成功后关闭。
 */
public class ChangePasswordActivity extends BaseActivity {
    @Override
    public void setUpViewAndData(Bundle b) {
        super.setUpViewAndData(b);
        setContentView(R.layout.activity_change_password);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        // The activity itself is the listener, and onClick does not check the view id, so this
        // single button is the only thing it serves.
        findViewById(R.id.btnConfirm).setOnClickListener(this);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    @Override
    public void onClick(View v) {
        // The field values are read at click time and kept final because getParams reads them
        // later, when Volley builds the request body.
        final String oldPwd = text(R.id.etOldPwd), newPwd = text(R.id.etNewPwd);
        // Emptiness is checked before equality, so a blank confirmation shows the empty-field
        // message rather than the mismatch message.
        if ("".equals(oldPwd) || "".equals(newPwd) || "".equals(text(R.id.etNewPwd2))) {
            toast("密码不能为空");
            return;
        }
        if (!newPwd.equals(text(R.id.etNewPwd2))) {
            toast("两次输入的新密码不一致");
            return;
        }
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, getIntent().getStringExtra("url"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // optString returns "" when msg is absent, which gives an empty toast. A reply
                    // that is not JSON shows the failure text and keeps the page open.
                    toast(new JSONObject(response).optString("msg"));
                } catch (JSONException e) {
                    toast("操作失败");
                    return;
                }
                // Success is judged by the text "true" anywhere in the raw reply. For example,
                // {"success":true,"msg":"ok"} closes the page, while {"success":false} leaves it
                // open.
                if (response.contains("true")) {
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("提交失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                Map<String, String> map = new HashMap<String, String>();
                map.put("oldPassword", oldPwd);
                map.put("newPassword", newPwd);
                return map;
            }
        });
    }
}
