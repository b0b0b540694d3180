/*
 * Handles a failed video-list request by logging it, stopping the progress title and falling back
 * to activity.loadLocalVideos; the error layout is shown only when that returns false.
 */
package com.obdera.yanxiu.course.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.DebugMode;

/**
 * 加载视频数据失败监听
 */
class VideoChapterErrorListener implements Response.ErrorListener {

	final VideoActivity activity;

	VideoChapterErrorListener(VideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		DebugMode.error(activity.tag, error.toString());
		activity.videoList.hiddenProgressTitle();
		if (activity.loadLocalVideos()) {
			activity.showVideos();
		} else {
			activity.loadErrLayout.onErr(true);
		}
	}
}
