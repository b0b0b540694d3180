/*
 * Confirms clearing the downloads: the dialog is closed, then activity.deleteAllDownloads is
 * called.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;

import com.obdera.yanxiu.course.utils.DeleteConfirmDialog;

/**
 * 对话框确定事件，清除下载中的视频
 */
class VideoDialogRetryListener implements View.OnClickListener {

	final VideoActivity activity;
	final DeleteConfirmDialog dialog;

	VideoDialogRetryListener(VideoActivity activity,
			DeleteConfirmDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		activity.deleteAllDownloads();
	}
}
