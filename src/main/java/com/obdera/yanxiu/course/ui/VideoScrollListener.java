/*
 * Turns progress updates off while the user drags the video list and back on when it goes idle. A
 * fling leaves the flag as it was, so a drag followed by a fling keeps updates off until scrolling
 * stops.
 */
package com.obdera.yanxiu.course.ui;

import android.widget.AbsListView;

/**
 * 视频列表滚动事件
 */
class VideoScrollListener implements AbsListView.OnScrollListener {

	final VideoActivity activity;

	VideoScrollListener(VideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			activity.updateProgress = false;
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.updateProgress = true;
		}
	}
}
