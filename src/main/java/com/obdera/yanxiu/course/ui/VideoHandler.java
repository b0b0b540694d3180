/*
 * Finishes background work on the handler's thread. Message 100, posted by the sync, record and
 * batch-download threads, hides the progress view and refreshes the video list.
 */
package com.obdera.yanxiu.course.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 同步下载状态后更新UI
 */
class VideoHandler extends Handler {

	final VideoActivity activity;

	VideoHandler(VideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			activity.dismissProgress();
			activity.refreshVideos();
			break;
		}
		super.handleMessage(msg);
	}
}
