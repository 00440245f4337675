/*
 * Reads ANDROID_ID from the system settings provider into MyApplication.CHANNELID. A null result
 * is replaced by an empty string, so CHANNELID holds a non-null value after this call.
 */
package com.example.risenstapp.push;

import android.app.Activity;
import android.provider.Settings;

import com.example.risenstapp.MyApplication;

/**
 * 推送注册：以设备的 ANDROID_ID 作为推送 id（CHANNELID），登录时上报给服务端。
 */
public class RisenPushUtil {
	public void doHWPush(Activity activity) {
		String id = Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);
		MyApplication.CHANNELID = id == null ? "" : id;
	}
}
