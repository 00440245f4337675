/*
 * Clears the launcher badge by cancelling every notification this app has posted. Only when
 * OSUtils reports SYS_EMUI does it also ask that launcher's settings provider to set the badge
 * count to 0 for this package's launch activity.
 */
package com.example.risenstapp.badge;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.example.risenstapp.util.LogUtil;

/**
 * 应用图标角标：角标随通知显示，清除通知即清除角标；华为桌面另需把角标数置 0。
 */
public class BadgeUtil {
	public static void clearBadge(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		if (OSUtils.SYS_EMUI.equals(OSUtils.getSystem())) {
			Bundle extra = new Bundle();
			extra.putString("package", context.getPackageName());
			extra.putString("class", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
			extra.putInt("badgenumber", 0);
			// A launcher that lacks this provider makes the call throw; the failure is only
			// logged, so the notifications stay cancelled.
			try {
				context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
			} catch (Exception e) {
				LogUtil.e("BadgeUtil", String.valueOf(e));
			}
		}
	}
}
