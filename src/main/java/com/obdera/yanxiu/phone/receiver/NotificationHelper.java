/*
 * Singleton that posts a system notification which opens SplashActivity when tapped. It uses the
 * text as ticker and title and a fixed content line. The NotificationManager is fetched from
 * BaseApplication.appContext when the instance is built. OneShotAlarm calls showNotification when
 * the app is not in the foreground.
 */
package com.obdera.yanxiu.phone.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.ui.SplashActivity;

/**
 * help to call system api notification
 * 
 */
public class NotificationHelper {

	private static NotificationHelper instance;

	private NotificationHelper() {
	};

	public static synchronized NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	/**
	 * Taken from the application context when the singleton is constructed, so that context must
	 * exist before getInstance is first called.
	 */
	NotificationManager notificationManager = (NotificationManager) BaseApplication.appContext
			.getSystemService(Context.NOTIFICATION_SERVICE);

	public void showNotification(String text,Context context) {
		// detail intent
		Intent detailIntent = new Intent(context, SplashActivity.class);
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same
		// intent and creates a fresh one on each call.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, detailIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// create notification
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(text).setWhen(System.currentTimeMillis()).setContentTitle(text)
				.setContentText("移动课程").setContentIntent(pendingIntent).build();
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		// A fixed notification id means each new call replaces the notification already shown,
		// rather than stacking another.
		notificationManager.notify(20120826, notification);
	}
}
