package com.obdera.yanxiu.message.network;

import com.android.simplevolley.r;
import com.android.simplevolley.w;
import com.obdera.yanxiu.message.async.BackgroundWorker;

/**
 * 消息坊列表错误
 * 
 */
class GroupErrorListener implements r.b_2 {

	final GroupListFetcher fetcher;

	final BackgroundWorker.ResultHandler callback;

	GroupErrorListener(GroupListFetcher fetcher, BackgroundWorker.ResultHandler callback) {
		this.fetcher = fetcher;
		this.callback = callback;
	}

	/**
	 * Every error reports -3; the error argument is not read.
	 */
	@Override
	public void a(w error) {
		// -3:网络错误
		callback.sendFailure(-3);
	}
}
