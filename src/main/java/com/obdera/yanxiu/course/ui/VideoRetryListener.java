/*
 * Retries the video-list request, checking the network first so that an offline tap only shows a
 * connect-to-network toast.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtils;

/**
 * 点击后重新请求视频列表
 */
class VideoRetryListener implements View.OnClickListener {

	final VideoActivity activity;

	VideoRetryListener(VideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!NetworkUtils.isNetworkConnected(activity.context)) {
			ToastUtils.show(activity.context, "请连接网络");
		} else {
			activity.requestVideos();
		}
	}
}
