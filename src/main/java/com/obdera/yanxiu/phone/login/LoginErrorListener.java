/*
 * Volley error listener for a login request; it reports any network or parse error to the
 * controller's callback as onComplete, with no result.
 */
package com.obdera.yanxiu.phone.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginErrorListener implements Response.ErrorListener {

	final LoginDataController controller;

	LoginErrorListener(LoginDataController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {

		controller.callback.onComplete();
	}
}
