/*
 * Wraps the raw Volley response body in a ByteArrayInputStream and hands it to one listener,
 * together with the cache entry parsed from the response headers.
 */
package com.obdera.yanxiu.course.data;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 以输入流交付响应体的请求（讲义下载）。
 */
public class InputStreamRequest extends Request<InputStream> {

	private final Response.Listener<InputStream> listener;

	public InputStreamRequest(int method, String url, Response.Listener<InputStream> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<InputStream> parseNetworkResponse(NetworkResponse response) {
		// The stream reads from the byte array already in memory, so reading it after delivery
		// makes no further network access.
		return Response.success((InputStream) new ByteArrayInputStream(response.data),
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(InputStream response) {
		listener.onResponse(response);
	}
}
