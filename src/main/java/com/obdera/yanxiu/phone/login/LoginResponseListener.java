/*
 * Volley response listener for login. It forwards parsed ContentValues to the controller's
 * callback through onResult, or logs an error and calls onComplete when parsing produced null.
 */
package com.obdera.yanxiu.phone.login;

import android.content.ContentValues;

import com.android.volley.Response;
import com.obdera.frame.log.DebugMode;

class LoginResponseListener implements Response.Listener {

	final LoginDataController controller;

	LoginResponseListener(LoginDataController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(Object response) {
		ContentValues result = (ContentValues) response;
		deliverValues(result);

	}

	public void deliverValues(ContentValues result) {
		if (result != null) {
			controller.callback.onResult(result);
		} else {
			DebugMode.error(controller.TAG, "获取登录信息失败");
			controller.callback.onComplete();
		}
	}
}
