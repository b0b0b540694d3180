/*
 * Rebuilds the personal screen's views when the "BRAOADCAST_ACTION_NET_CONNECTED" broadcast
 * arrives; the action must match that spelling exactly, and other actions are ignored.
 */
package com.obdera.yanxiu.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络状态改变接受
 */
class NetworkReceiver extends BroadcastReceiver {

	final PersonalActivity activity;

	NetworkReceiver(PersonalActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("BRAOADCAST_ACTION_NET_CONNECTED".equals(intent.getAction())) {
			activity.initViews();
		}
	}
}
