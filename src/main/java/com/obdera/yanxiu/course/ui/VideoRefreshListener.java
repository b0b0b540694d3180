/*
 * Handles pull-to-refresh on the video list. With no network, the refresh indicator is stopped at
 * once and a connect-to-network toast is shown; otherwise requestVideos sends a new request.
 */
package com.obdera.yanxiu.course.ui;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.frame.widget.XListView;

/**
 * 视频列表下拉刷新事件
 */
class VideoRefreshListener implements XListView.IXListViewListener {

	final VideoActivity activity;

	VideoRefreshListener(VideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		if (!NetworkUtils.isNetworkConnected(activity.context)) {
			activity.videoList.stopRefresh();
			ToastUtils.show(activity.context, "请连接网络");
		} else {
			activity.requestVideos();
		}
	}

	@Override
	public void onLoadMore() {
	}
}
