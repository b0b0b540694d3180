/*
 * Alarm receiver that reads a string extra, logs it, and posts a notification with that text only
 * when AppStateChecker finds the app is not in the foreground. While the app's own task is on top,
 * the alarm only logs.
 */
package com.obdera.yanxiu.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * one shot alarm receiver
 * 
 */
public class OneShotAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// If the intent carries no string under EXTRA_KEY, extra is null and the notification gets
		// a null title.
		final String extra = intent.getStringExtra(ReceiverConstants.EXTRA_KEY);

		Log.d("OneShotAlarm", "onReceive=" + extra);
		// show a notification when the app has no running task
		AppStateChecker currentState=AppStateChecker.getInstance();
		if(!currentState.isAppInForeground())
		{
			NotificationHelper.getInstance().showNotification(extra,context);
		}
	}

}
