/*
 * String checks forwarded to PathUtils, plus a fire-and-forget POST whose outcome is only logged
 * through DebugMode.
 */
package com.obdera.frame.util;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.DebugMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串判断(同 {@link PathUtils})与参数提交
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return PathUtils.isEmpty(s);
	}

	public static boolean isNotEmpty(String s) {
		return PathUtils.isNotEmpty(s);
	}

	public static boolean isProcessing(String url) {
		return PathUtils.isMaking(url);
	}

	public static boolean isUrlValid(String url) {
		return PathUtils.isNotEmpty(url);
	}

	/**
	 * 以POST表单提交参数, 不关心返回
	 */
	public static void postParams(final String url, final Map<String, String> params) {
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Both listeners only log; callers get no result or error.
				DebugMode.debug("postParams", url + " -> " + response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DebugMode.error("postParams", url + " -> " + error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley form-encodes this map as the POST body; a null map sends no parameters.
				return params == null ? new HashMap<String, String>() : params;
			}
		};
		// Requires BaseApplication.getInstance to be non-null; the call returns at once and the
		// request runs later.
		BaseApplication.getInstance().addToRequestQueue(request);
	}
}
