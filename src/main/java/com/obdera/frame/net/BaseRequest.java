/*
 * Sends a POST through Volley, decodes the body as text and hands it, or the error message, to an
 * optional ResultCallback; without a callback results are dropped.
 */
package com.obdera.frame.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.callback.ResultCallback;

import java.io.UnsupportedEncodingException;

/**
 * POST字符串请求，结果交给ResultCallback; 子类通过getParams提供表单参数
 */
public class BaseRequest extends Request<String> {

	private ResultCallback<String> callback;

	public BaseRequest(String url) {
		// The error listener is null because failures are routed through the overridden
		// deliverError instead.
		super(Method.POST, url, null);
	}

	public void setCallback(ResultCallback<String> callback) {
		this.callback = callback;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String result;
		try {
			// Charset comes from the Content-Type header, defaulting to UTF-8; an unsupported
			// charset falls back to the platform default below.
			result = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			result = new String(response.data);
		}
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (callback != null) {
			callback.onSuccess(response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (callback != null) {
			// A null message becomes the text "null" through String.valueOf.
			callback.onError(String.valueOf(error.getMessage()));
		}
	}
}
