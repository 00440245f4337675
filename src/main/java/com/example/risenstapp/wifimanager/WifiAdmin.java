/*
 * Wraps the system WifiManager to switch Wi-Fi on, check which network is joined, build a
 * WifiConfiguration by security type and add and enable it. A caller builds a config with
 * createWifiInfo and passes it to addNetwork with the same SSID, and WifiReceiver later checks the
 * link with isConnectCurWifi. On failure addNetwork dismisses the shared
 * ActionUtil.wifiProgressDialog and shows a toast.
 */
package com.example.risenstapp.wifimanager;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.example.risenstapp.util.ActionUtil;

/**
 * WiFi 管理：打开 WiFi、判断当前连接、按加密方式（1 无密码，2 WEP，3 WPA）生成配置并连接。
 */
public class WifiAdmin {
	private Context context;
	private WifiManager wifiManager;

	public WifiAdmin(Context context) {
		this.context = context;
		// The system service is taken from the application context, so the manager keeps no
		// Activity alive through it.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** 打开 WiFi，原先是关闭的返回 true */
	public boolean openWifi() {
		if (wifiManager.isWifiEnabled()) {
			return false;
		}
		wifiManager.setWifiEnabled(true);
		return true;
	}

	public boolean isConnectCurWifi(String ssid) {
		// The platform reports the SSID wrapped in double quotes, so ssid is quoted the same way
		// before comparing; e.g. MyNet matches "MyNet".
		return ("\"" + ssid + "\"").equals(wifiManager.getConnectionInfo().getSSID());
	}

	public WifiConfiguration createWifiInfo(String ssid, String pwd, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		// A type other than 1, 2 or 3 returns a config with only the quoted SSID set.
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			config.hiddenSSID = true;
			config.wepKeys[0] = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.wepTxKeyIndex = 0;
		} else if (type == 3) {
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/** 去掉同名的旧配置后加入并连接，失败时关闭认证框并提示 */
	public void addNetwork(WifiConfiguration config, String ssid) {
		// Every saved network whose SSID equals the quoted ssid is removed first, so only the new
		// config remains under that name.
		if (wifiManager.getConfiguredNetworks() != null) {
			for (WifiConfiguration c : wifiManager.getConfiguredNetworks()) {
				if (("\"" + ssid + "\"").equals(c.SSID)) {
					wifiManager.removeNetwork(c.networkId);
				}
			}
		}
		int netId = wifiManager.addNetwork(config);
		// -1 means the system rejected the config; enableNetwork with true also disables the other
		// networks so the device tries this one.
		if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
			if (ActionUtil.wifiProgressDialog != null) {
				ActionUtil.wifiProgressDialog.dismiss();
			}
			Toast.makeText(context, "连接WiFi失败", Toast.LENGTH_SHORT).show();
		}
	}
}
