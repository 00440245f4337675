/*
 * Classifies the device by case-insensitive substring checks on Build.MANUFACTURER and returns one
 * of four system tags.
 */
package com.example.risenstapp.badge;

import android.os.Build;

/**
 * 判断手机的系统（角标的设置方式因系统而异）
 */
public class OSUtils {
	public static final String SYS_EMUI = "sys_emui";

	public static String getSystem() {
		// The checks run in order, so the first matching substring wins and anything unmatched
		// becomes sys_other.
		String m = Build.MANUFACTURER.toLowerCase();
		if (m.contains("huawei") || m.contains("honor")) {
			return SYS_EMUI;
		} else if (m.contains("xiaomi")) {
			return "sys_miui";
		} else if (m.contains("meizu")) {
			return "sys_flyme";
		}
		return "sys_other";
	}
}
