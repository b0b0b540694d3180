/*
 * Unbound service that watches connectivity while it lives. It registers a receiver for
 * connectivity changes in onCreate and unregisters it in onDestroy. Each start command posts
 * message 1 to its SignInHandler. The inner receiver looks up the active network and logs whether
 * it is offline, Wi-Fi with its IP, Ethernet or mobile.
 */
package com.obdera.yanxiu.phone.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;

import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.NetUtil;

public class AutoSignInService extends Service {
	public static int RETRY_COUNT = 6;
	private String TAG = "AutoSignInService";
	private String NAME = "AutoSignInService";
	private NetworkInfo activeNetworkInfo = null;
	private ConnectivityManager connectivityManager = null;
	private Context context;
	/**
	 * Created with this service during field initialization, so the handler is bound to the thread
	 * that constructs the service.
	 */
	private Handler handler = new SignInHandler(this);
	private ReceiveBroadCast netChangeReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		context = this;
		netChangeReceiver = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Registered here and unregistered in onDestroy; that pairing keeps the receiver from
		// outliving the service.
		registerReceiver(netChangeReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netChangeReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command, including repeated ones, posts one more message with what = 1.
		handler.sendEmptyMessage(1);
		// START_NOT_STICKY means the system does not recreate the service after killing it unless
		// it is started again.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Inner, non-static class, so it reaches the service's getSystemService and TAG directly.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Compares the intent action with the same "android.net.conn.CONNECTIVITY_CHANGE"
			// action the filter in onCreate registers.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				// A null active network means there is no default network, so both null and
				// unavailable are logged as offline.
				if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
					DebugMode.log(TAG, "net offline");
				} else {
					activeNetworkInfo.getTypeName();
					if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						String ip = NetUtil.getWifiIpAddress(context);
						DebugMode.log(TAG, "net is wifi , ip is:" + ip);
					} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {// 有线
						DebugMode.log(TAG, "net is ETHERNET");
					} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						DebugMode.log(TAG, "net is 3g");
					}
				}
			}
		}
	}

}
