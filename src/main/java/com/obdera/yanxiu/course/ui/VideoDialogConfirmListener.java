/*
 * Confirms a batch download: the dialog is closed first, then activity.batchDownload is called.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;

import com.obdera.yanxiu.course.data.ExitDialog;

/**
 * 批量下载确认对话框确定事件
 */
class VideoDialogConfirmListener implements View.OnClickListener {

	final VideoActivity activity;
	final ExitDialog dialog;

	VideoDialogConfirmListener(VideoActivity activity, ExitDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		activity.batchDownload();
	}

}
