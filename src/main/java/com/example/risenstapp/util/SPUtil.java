/*
 * Erases every entry of the private support preferences file, writing synchronously with commit.
 */
package com.example.risenstapp.util;

import android.content.Context;

/**
 * 辅助信息（support）的 SharedPreferences
 */
public class SPUtil {
	public static void clear(Context context) {
		context.getSharedPreferences("support", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
