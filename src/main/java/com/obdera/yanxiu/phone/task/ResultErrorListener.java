/*
 * Turns any Volley failure of the User_Load request into the owner's callback onError with the
 * fixed message "error".
 */
package com.obdera.yanxiu.phone.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ResultErrorListener implements Response.ErrorListener {
	final ResultLoader owner;

	ResultErrorListener(ResultLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.callback.onError( "error");
	}

}
