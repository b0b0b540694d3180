/*
 * Handles the code extracted by CodeRequest: only "1" reports success with the owner's stored
 * result, anything else, even empty, reports onError("code!=1").
 */
package com.obdera.yanxiu.phone.task;

import com.android.volley.Response;

class ResultListener implements Response.Listener<String> {
	final ResultLoader owner;

	ResultListener(ResultLoader owner) {
		this.owner = owner;
	}

	public void onResponse(String response) {
		handleResult(response);
	}

	public void handleResult(String response) {
		if ("1".equals(response)) {
			owner.callback.onSuccess(owner.result);
		} else {
			owner.callback.onError( "code!=1");
		}
	}
}
