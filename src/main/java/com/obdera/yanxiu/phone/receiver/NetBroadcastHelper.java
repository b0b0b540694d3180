/*
 * Sends a broadcast through LocalBroadcastManager, so it reaches only receivers in this
 * application, announcing that the network is connected. NetWorkReceiver calls it after confirming
 * a connection.
 */
package com.obdera.yanxiu.phone.receiver;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.frame.activity.BaseApplication;

public abstract class NetBroadcastHelper {
	public static String TAG="BroadcastHelper";

	/**
	 * sends a local broadcast that the network is connected
	 */
	public static void sendNetConnectedBroadcast() {
		Intent intent = new Intent();
		// Local receivers must register for this exact action string, spelling included, or they
		// never receive the event.
		intent.setAction("BRAOADCAST_ACTION_NET_CONNECTED");
		LocalBroadcastManager.getInstance(BaseApplication.appContext).sendBroadcast(intent);
	}

}
