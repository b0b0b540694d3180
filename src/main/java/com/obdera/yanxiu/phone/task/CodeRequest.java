/*
 * Volley string request that swaps the raw response body for the value of its JSON "code" field
 * before the listener sees it.
 */
package com.obdera.yanxiu.phone.task;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 返回码获取。
 * 
 */
public class CodeRequest extends StringRequest {

	public CodeRequest(String url, Response.Listener<String> listener,
					   Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	protected void deliverResponse(String response) {
		// Stays empty when the body is not JSON or has no code: {"code":"1"} delivers "1",
		// {"msg":"x"} delivers "".
		String result = "";
		try {
			JSONObject object = new JSONObject(response);
			if (object.has("code")) {
				result = object.getString("code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.deliverResponse(result);
	}

}
