/*
 * Collects a user name and password, builds the login address from MyApplication.LOGIN plus device
 * and app details, and sends it through StringRequestUtil. The response is parsed into a
 * LoginModel. Only an authenticated value outside the listed failure codes counts as success; then
 * the user map, with the typed credentials added, is saved and ChatService is started. The
 * activity then either returns RESULT_OK to a caller that started it for a result or opens
 * HomePageActivity, and it finishes in both cases.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringRequestUtil;
import com.lorvinia.service.ChatService;

/**
 * 登录页：按 IndexActivity 的方式拼登录地址并校验 authenticated。
 * 由 startActivityForResult 打开时（需要登录的操作），登录后返回 RESULT_OK；否则进入首页。
 */
public class LoginActivity extends BaseActivity {
    private EditText etUserName;
    private EditText etPassWord;

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        // onClick does not check which view was clicked, so it handles only the btnLogin
        // registered here.
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_login);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassWord = (EditText) findViewById(R.id.etPassWord);
        findViewById(R.id.btnLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The user name is trimmed but the password is used as typed, so spaces in a password are
        // kept. A user name of only blanks becomes empty and is rejected below.
        final String userName = etUserName.getText().toString().trim();
        final String passWord = etPassWord.getText().toString();
        if ("".equals(userName) || "".equals(passWord)) {
            toast("用户名和密码不能为空");
            return;
        }
        int code = MyApplication.CONFIGCODE;
        // For CONFIGCODE 10005, 10017 or 10018 the parameters start with & so they follow a query
        // already part of LOGIN; otherwise ? begins the query. The user name and password are
        // Uri-encoded, for example "a b" becomes "a%20b"; the other values are appended as
        // returned.
        final String url = MyApplication.LOGIN + (code == 10005 || code == 10017 || code == 10018 ? "&" : "?")
                + "user=" + Uri.encode(userName) + "&password=" + Uri.encode(passWord) + "&deviceid=" + getAndroidId()
                + "&os=android&osver=" + getRelease() + "&model=" + getModel() + "&pushid="
                + MyApplication.CHANNELID + "&appVersion=" + getCurrentVersion();
        new StringRequestUtil(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A null model means AnalyseJson produced no LoginModel, and nothing more is done
                // here.
                LoginModel model = (LoginModel) AnalyseJsonUtil.AnalyseJson(url, s, LoginActivity.this, "LoginModel");
                if (model == null) {
                    return;
                }
                if (model.authenticated == null) {
                    toast("用户信息返回错误");
                    return;
                }
                // These six authenticated values are failures and show the server msg or a default
                // text. Any other non-null value, such as "1", falls through as success.
                if ("0".equals(model.authenticated) || "-1".equals(model.authenticated)
                        || "2".equals(model.authenticated) || "3".equals(model.authenticated)
                        || "4".equals(model.authenticated) || "5".equals(model.authenticated)) {
                    toast(model.msg == null ? "登录失败" : model.msg);
                    return;
                }
                // The typed credentials are put into the returned user map so that saveUserInfo
                // receives them with the rest of the user data.
                model.user.put("userName", userName);
                model.user.put("passWord", passWord);
                saveUserInfo(model.user);
                Intent i = new Intent(LoginActivity.this, ChatService.class);
                // The value is passed under the key userName, but it comes from
                // MyApplication.getId(), not from the typed name.
                i.putExtra("userName", MyApplication.getId());
                startService(i);
                // getCallingActivity is non-null only when this activity was launched with
                // startActivityForResult. In that case the caller gets RESULT_OK; otherwise
                // HomePageActivity opens with the RSUIViewVD_ID extra passed through.
                if (getCallingActivity() != null) {
                    setResult(RESULT_OK);
                } else {
                    Intent intent = new Intent(LoginActivity.this, HomePageActivity.class);
                    intent.putExtra("RSUIViewVD_ID", getIntent().getStringExtra("RSUIViewVD_ID"));
                    startActivity(intent);
                }
                finish();
            }
        });
    }
}
