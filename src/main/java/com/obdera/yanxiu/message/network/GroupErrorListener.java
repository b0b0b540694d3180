/*
 * Reports any failed group-list request as code -3 to the task's result handler, without passing
 * on the Volley error details.
 */
package com.obdera.yanxiu.message.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.yanxiu.message.async.BackgroundWorker;

/**
 * 消息坊列表错误
 * 
 */
class GroupErrorListener implements Response.ErrorListener {

	final GroupListFetcher fetcher;

	final BackgroundWorker.ResultHandler callback;

	GroupErrorListener(GroupListFetcher fetcher, BackgroundWorker.ResultHandler callback) {
		this.fetcher = fetcher;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// -3:网络错误
		callback.sendFailure(-3);
	}
}
