/*
 * Parses the token reply: only a code of "1" is handled, its paramValue is decoded with
 * ParamDecoder and parsed as JSON, and each non-empty token, longtime and timeout is saved before
 * onTokenReady.
 */
package com.obdera.yanxiu.phone.task;

import com.android.volley.Response;
import com.obdera.common.codec.ParamDecoder;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

class TokenResponseListener implements Response.Listener<String> {
	final TokenFetcher owner;

	TokenResponseListener(TokenFetcher owner) {
		this.owner = owner;
	}

	public void onResponse(String paramT) {
		handleResponse(paramT);
	}

	public void handleResponse(String response) {
		if (response != null) {
			JSONObject obj;
			try {
				obj = new JSONObject(response);
				if (obj.optString("code").equals("1")) {
					// A missing paramValue or a decoded value that is not JSON throws
					// JSONException, caught below, so nothing is stored and onTokenReady is
					// skipped.
					String value = obj.getString("paramValue");
					String base64String = ParamDecoder.decode(value);
					obj = new JSONObject(base64String);
					// 验证信息
					String token = obj.optString("token");
					if (PathUtils.isNotEmpty(token)) {
						PreferenceStore.getInstance().setPrivateKey(token);
					}

					String longTime = obj.optString("longtime");
					if (PathUtils.isNotEmpty(longTime)) {
						PreferenceStore.getInstance().setLongTime(longTime);
					}

					String timeOut = obj.optString("timeout");
					if (PathUtils.isNotEmpty(timeOut)) {
						// A non-numeric timeout throws NumberFormatException, which the
						// JSONException catch does not handle, so onTokenReady would not run.
						PreferenceStore.getInstance().setTimeOut(Integer.valueOf(timeOut));
					}

					if (owner.callback != null) {
						owner.callback.onTokenReady();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
