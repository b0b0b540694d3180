/*
 * Volley error callback for the splash auto-login request; any network or server error sends the
 * user to the login screen through SplashActivity.goToLogin.
 */
package com.obdera.yanxiu.phone.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginErrorListener implements Response.ErrorListener {
	final SplashActivity splashActivity;

	LoginErrorListener(SplashActivity splashActivity) {
		this.splashActivity = splashActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		splashActivity.goToLogin();
	}
}
