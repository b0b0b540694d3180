/*
 * Receiver for network change broadcasts that drops any event arriving within one second of the
 * last one handled. For each accepted event, it sends the local net-connected broadcast only when
 * an IP address exists and NetUtil reports a connection.
 */
package com.obdera.yanxiu.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.util.NetUtil;

/** 
 * network change callback, handled at most once per second
 * 
 */
public class NetWorkReceiver extends BroadcastReceiver {
	/**
	 * Static so the one-second window holds across receiver instances; 0 lets the first event
	 * through.
	 */
	private static long lastReceiveTime=0;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Example: events at 0 ms and 600 ms, the second is dropped; one at 1200 ms passes since
		// 1200 - 0 ≥ 1000.
		if(System.currentTimeMillis()-lastReceiveTime<1000)
		{
			return;
		}
		// The time is stored before the connectivity check, so an event that finds no connection
		// still starts a new one-second window.
		lastReceiveTime=System.currentTimeMillis();
		String ip = NetUtil.getIpAddress(context);
		if (ip != null && NetUtil.isConnected(context)){
			NetBroadcastHelper.sendNetConnectedBroadcast();
		}
	}
}
