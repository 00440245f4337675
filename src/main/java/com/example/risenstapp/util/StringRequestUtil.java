/*
 * Sends Volley string requests and manages one shared static progress dialog around them. Each
 * request-sending public constructor feeds into the private one. That constructor shows the dialog
 * unless the message is null and adds the request to a new request queue. On a response or an
 * error it dismisses the dialog before calling back or showing a failure toast. The message-only
 * constructor just shows the dialog and sends nothing. Because the dialog is static, a new one
 * closes any earlier one, and the first request to finish closes it for all.
 */
package com.example.risenstapp.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Volley GET 请求，默认显示加载框（static dialog）。
 */
public class StringRequestUtil {
    /**
     * This field is public and static, so any other code sees and can close the same dialog.
     */
    public static ProgressDialog dialog;
    private static final String LOADING = "正在加载,请稍候...";

    /** 只显示加载框 */
    public StringRequestUtil(Context context, String msg) {
        showDialog(context, msg);
    }

    public StringRequestUtil(Context context, String url, Response.Listener<String> listener) {
        this(context, Request.Method.GET, url, LOADING, listener);
    }

    public StringRequestUtil(Context context, String url, Response.Listener<String> listener, String msg) {
        this(context, Request.Method.GET, url, msg, listener);
    }

    public StringRequestUtil(Context context, String url, boolean showDialog, Response.Listener<String> listener) {
        // Passing null as the message is what skips the dialog.
        this(context, Request.Method.GET, url, showDialog ? LOADING : null, listener);
    }

    public StringRequestUtil(Context context, int method, String url, Response.Listener<String> listener) {
        this(context, method, url, LOADING, listener);
    }

    private StringRequestUtil(final Context context, int method, String url, String msg,
                              final Response.Listener<String> listener) {
        if (msg != null) {
            showDialog(context, msg);
        }
        LogUtil.d("StringRequestUtil", url);
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismiss();
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss();
                LogUtil.e("StringRequestUtil", String.valueOf(error));
                // Errors never reach the caller's listener; they are only logged and shown as a
                // toast.
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
        Volley.newRequestQueue(context).add(request);
    }

    private static void showDialog(Context context, String msg) {
        // ProgressDialog needs an Activity window, so a non-Activity context gets no dialog.
        if (!(context instanceof Activity)) {
            return;
        }
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(msg);
        dialog.show();
    }

    private static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                LogUtil.e("StringRequestUtil", String.valueOf(e));
            }
        }
    }
}
