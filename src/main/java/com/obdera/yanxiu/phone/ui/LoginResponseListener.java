/*
 * Handles the splash screen's auto-login reply. A response whose code is "1" records the login
 * through the activity's LoginDataController, starts SyncService when the network is up, and opens
 * the main tabs. A null response or any other code falls back to the login screen. userId and
 * sessionKey are read from SplashActivity, so requestLogin must set them before the request is
 * queued.
 */
package com.obdera.yanxiu.phone.ui;

import android.content.ContentValues;

import com.android.volley.Response;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.NetUtil;
import com.obdera.yanxiu.course.player.service.SyncService;

import android.content.Intent;

class LoginResponseListener implements Response.Listener<ContentValues> {
	final SplashActivity splashActivity;

	LoginResponseListener( SplashActivity splashActivity) {
		this.splashActivity = splashActivity;
	}

	@Override
	public void onResponse(ContentValues values) {
		handleLoginResult(values);
	}

	public void handleLoginResult(ContentValues values) {
		if (values != null) {
			DebugMode.info("request", values.toString());
			String code = (String) values.get("code");
			if ("1".equals(code)) {
				splashActivity.loginManager.onLoginSuccess(values, splashActivity.userId, splashActivity.sessionKey);
				// When offline, sync is skipped but the user still enters the main tabs.
				if (NetUtil.isNetworkAvailable(splashActivity.getApplicationContext())) {
					Intent serviceIntent = new Intent(splashActivity.getApplicationContext(), SyncService.class);
					splashActivity.getApplication().startService(serviceIntent);
				}
				splashActivity.goToTabMain();
			} else {
				splashActivity.goToLogin();
			}
		} else {
			splashActivity.goToLogin();
		}
	}
}
