/*
 * Checks whether any installed activity handles an intent, counting only those matching the
 * default category, before a caller launches it.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 应用查询
 */
public class PackageUtil {
	/** 是否有应用能响应该 intent */
	public static boolean queryIntentActivity(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
