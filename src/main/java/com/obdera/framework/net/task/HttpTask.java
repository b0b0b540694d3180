/*
 * One HTTP call through BaseApplication's Volley queue. execute builds a StringRequest and queues
 * it. The response body goes to onSuccess, and a failure goes to onFailure as the error's text.
 * The default onFailure passes on to onError, which is empty, so a subclass overrides whichever it
 * needs.
 */
package com.obdera.framework.net.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.PathUtils;

import java.util.Map;

/**
 * 一次HTTP请求: method 0 为GET(参数拼在地址后), 1 为POST(参数放在表单中)。
 * 成功调用onSuccess; 失败调用onFailure, 默认转给onError。
 */
public abstract class HttpTask {

	private final int method;
	private final String url;
	private final Map<String, String> params;

	public HttpTask(int method, String url, Map<String, String> params) {
		this.method = method;
		this.url = url;
		this.params = params;
	}

	public abstract void onSuccess(String result);

	public void onFailure(String error) {
		onError(error);
	}

	public void onError(String error) {
	}

	public void execute() {
		// Any method value other than 1 is treated as GET.
		boolean post = method == 1;
		// For GET the params are appended to the URL by PathUtils.buildUrl; for POST the URL is
		// used as is and the params go through getParams.
		StringRequest request = new StringRequest(post ? com.android.volley.Request.Method.POST
				: com.android.volley.Request.Method.GET, post ? url : PathUtils.buildUrl(url, params),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						onSuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onFailure(String.valueOf(error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		// Queued under the tag "HttpTask".
		BaseApplication.getInstance().addToRequestQueue(request, "HttpTask");
	}

	/**
	 * Same as execute.
	 */
	public void start() {
		execute();
	}
}
