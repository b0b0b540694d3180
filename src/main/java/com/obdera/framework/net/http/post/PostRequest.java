/*
 * Volley POST form request. Subclasses override getPostParams, which Volley reads through
 * getParams. The body is decoded with the charset from the headers and passed to the listener's
 * onSuccess, errors reach onError as text, and with no listener both are dropped.
 */
package com.obdera.framework.net.http.post;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * POST表单请求(Volley), 参数由getPostParams给出, 结果交给ResponseListener
 */
public class PostRequest extends com.android.volley.Request<String> {

	private ResponseListener responseListener;

	public PostRequest(String url) {
		// The error listener passed to Volley is null because deliverError is overridden and
		// reports to responseListener instead.
		super(Method.POST, url, null);
	}

	public void setResponseListener(ResponseListener listener) {
		this.responseListener = listener;
	}

	/** 子类给出要提交的参数 */
	public Map<String, String> getPostParams() {
		return new HashMap<String, String>();
	}

	@Override
	protected Map<String, String> getParams() {
		return getPostParams();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String text;
		try {
			// If the header charset is unsupported, the platform default charset is used.
			text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			text = new String(response.data);
		}
		// Cache metadata comes from the response headers.
		return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (responseListener != null) {
			responseListener.onSuccess(response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (responseListener != null) {
			responseListener.onError(String.valueOf(error));
		}
	}
}
