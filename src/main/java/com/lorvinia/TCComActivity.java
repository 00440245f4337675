/*
 * Base Activity for the chat screens. onCreate calls the overridable setUpViewAndData hook. It
 * also offers toast, resource-string and account helpers, and a URL encoder that encodes only the
 * query values.
 */
package com.lorvinia;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 聊天模块各页面的基类：onCreate 之后调用 setUpViewAndData。
 */
public class TCComActivity extends FragmentActivity {
    /** 当前登录用户的聊天账号（带域名后缀） */
    public static String sendUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViewAndData(savedInstanceState);
    }

    public void setUpViewAndData(Bundle savedInstanceState) {
    }

    public void showDialog(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public String getResourcesString(int id) {
        return getResources().getString(id);
    }

    public String getAreaUserName() {
        // Returns the shared static sendUserId, which stays empty until something assigns it.
        return sendUserId;
    }

    /** 只编码参数值，保留地址本身 */
    public String Utf8URLencode(String url) {
        int i = url.indexOf('?');
        if (i < 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url.substring(0, i + 1));
        // Splits the query on & and each pair at its first =, encoding only the value as UTF-8;
        // e.g. a?n=x y&flag gives a?n=x+y&flag, since pairs without = are kept as they are.
        String[] pairs = url.substring(i + 1).split("&");
        for (int k = 0; k < pairs.length; k++) {
            int e = pairs[k].indexOf('=');
            try {
                sb.append(k > 0 ? "&" : "").append(e < 0 ? pairs[k] : pairs[k].substring(0, e + 1)
                        + URLEncoder.encode(pairs[k].substring(e + 1), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                // UTF-8 is a standard charset on every Java platform, so this branch only keeps
                // the pair unencoded.
                sb.append(pairs[k]);
            }
        }
        return sb.toString();
    }
}
