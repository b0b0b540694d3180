/*
 * Volley request that fetches the settings needed before an image upload. parseNetworkResponse
 * runs on a Volley worker thread, checks code and uploadUrl, and turns every top-level field into
 * a string map. deliverResponse hands that map to the listener on the main thread; it is the form
 * SubmitRequester.uploadImage takes as uploadParams.
 */
package com.obdera.yanxiu.message.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.yanxiu.phone.session.SessionState;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 上传图片前向服务器取上传参数（courseapi + IMAGE_UPLOAD_INFO?userID=..）。
 * 回复 {"code":"1","uploadUrl":"..",其他字段}，交给回调的是回复里全部字段（值按字符串）。
 */
public class ImageUploadRequest extends Request<Map<String, String>> {

	private final Response.Listener<Map<String, String>> listener;

	public ImageUploadRequest(Response.ErrorListener errorListener, Response.Listener<Map<String, String>> listener) {
		// The address is built once, at construction, so it uses the user id current at that
		// moment.
		super(Method.GET, buildUrl(), errorListener);
		this.listener = listener;
	}

	private static String buildUrl() {
		Properties p = BaseConfig.getInstance().getProperties();
		return p.getProperty("courseapi") + p.getProperty("IMAGE_UPLOAD_INFO") + "?userID=" + SessionState.getUid();
	}

	@Override
	protected Response<Map<String, String>> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decoded with the charset from the headers, or UTF-8 if none is given.
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			JSONObject json = new JSONObject(body);
			// A reply without code "1", or with an empty uploadUrl, becomes an error carrying msg.
			if (!"1".equals(json.optString("code")) || json.optString("uploadUrl").length() == 0) {
				return Response.error(new ParseError(new Exception(json.optString("msg"))));
			}
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Non-string values become their text form; for example 5 becomes "5".
				map.put(key, json.optString(key));
			}
			return Response.success(map, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(Map<String, String> response) {
		listener.onResponse(response);
	}
}
