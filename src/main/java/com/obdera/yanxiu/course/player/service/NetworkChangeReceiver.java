/*
 * Listens for connectivity broadcasts and asks the owning SyncService to start a sync when an
 * active network is connected.
 */
package com.obdera.yanxiu.course.player.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络恢复连接时再同步一次学习行为（注册时收到的粘性广播不算）。
 */
class NetworkChangeReceiver extends BroadcastReceiver {

	final SyncService service;

	NetworkChangeReceiver(SyncService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Skipped so that registering the receiver does not trigger a sync from the sticky
		// broadcast it gets straight away.
		if (isInitialStickyBroadcast()) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			service.startSync();
		}
	}
}
