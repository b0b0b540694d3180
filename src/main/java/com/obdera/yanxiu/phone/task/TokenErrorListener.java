/*
 * Receives Volley failures of the token request and does nothing, so TokenCallback is not notified
 * on error.
 */
package com.obdera.yanxiu.phone.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TokenErrorListener implements Response.ErrorListener {
	final TokenFetcher owner;

	TokenErrorListener(TokenFetcher owner) {
		this.owner = owner;
	}
	public void onErrorResponse(VolleyError error) {
	}
}
