/*
 * Handles network-state broadcasts. On the first connected event while the device is on
 * MyApplication.wifiSSID, it sends one request to MyApplication.reqOuterUrl. When the response
 * arrives it dismisses the shared progress dialog and toasts success. The static mark stops
 * repeats, and nothing in this class resets it after it is set to 1.
 */
package com.example.risenstapp.wifimanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.StringRequestUtil;

/**
 * WiFi 连接状态：连上 MyApplication.wifiSSID 后请求一次 reqOuterUrl 完成认证（mark 为 1 表示已请求）。
 */
public class WifiReceiver extends BroadcastReceiver {
	public static int mark = 0;

	@Override
	public void onReceive(final Context context, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		// Returns unless the info shows a connection, no request has been made yet (mark is 0) and
		// the current SSID matches.
		if (info == null || !info.isConnected() || mark != 0 || !new WifiAdmin(context).isConnectCurWifi(MyApplication.wifiSSID)) {
			return;
		}
		// mark is set before the request, so later broadcasts return early even when reqOuterUrl
		// is empty and nothing was sent.
		mark = 1;
		if (!TextUtils.isEmpty(MyApplication.reqOuterUrl)) {
			new StringRequestUtil(context, MyApplication.reqOuterUrl, false, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (ActionUtil.wifiProgressDialog != null && ActionUtil.wifiProgressDialog.isShowing()) {
						ActionUtil.wifiProgressDialog.dismiss();
					}
					Toast.makeText(context, "认证成功", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
