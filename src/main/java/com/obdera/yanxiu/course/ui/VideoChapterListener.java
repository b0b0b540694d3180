/*
 * Handles a successful video-list response. The request is recorded under its name plus the user
 * ID and the body is parsed into the activity; loadLocalVideos then decides between showing the
 * videos and showing the error layout.
 */
package com.obdera.yanxiu.course.ui;

import com.android.volley.Response;
import com.obdera.frame.extra.CacheManager;
import com.obdera.yanxiu.phone.session.SessionState;

/**
 * 加载视频数据成功监听
 */
class VideoChapterListener implements Response.Listener {

	final VideoActivity activity;

	VideoChapterListener(VideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		String result = (String) response;
		loadChapters(result);
	}

	public void loadChapters(String result) {
		activity.videoList.hiddenProgressTitle();
		CacheManager.recordRequest("getWareChapterForMobile" + SessionState.getUid());
		activity.parseVideoList(activity.context, result);
		if (activity.loadLocalVideos()) {
			activity.showVideos();
		} else {
			activity.loadErrLayout.onErr(true);
		}
	}
}
