/*
 * Posts a pending-items notification whose tap opens the app's launch activity.
 */
package com.example.risenstapp.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.example.risenstapp.R;

/**
 * 待办提醒通知
 */
public class NotifiActionManager {
	/**
	 * This channel id is used both to create the channel and to build notifications on Android O
	 * and later.
	 */
	private static final String CHANNEL = "pending";
	private Context context;

	public NotifiActionManager(Context context) {
		this.context = context;
	}

	/** 发出“您有 count 条待办”的通知，title 为空时用应用名 */
	public void notifiActionManager(String title, String count) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android O a notification needs a channel. Creating the same id again leaves the
		// existing channel in place, so it is created on every call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "待办", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		// Only an empty title is replaced by the app name; a null title is passed through
		// unchanged.
		builder.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle("".equals(title) ? context.getString(R.string.app_name) : title)
				.setContentText("您有" + count + "条待办")
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0,
						context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
		// The fixed id 1 means each new notification replaces the previous one instead of
		// stacking.
		manager.notify(1, builder.build());
	}
}
