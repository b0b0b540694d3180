/*
 * Closes a delete confirmation dialog on the video page and does nothing else, so no download is
 * removed by this button.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;

import com.obdera.yanxiu.course.utils.DeleteConfirmDialog;

/**
 * 确认对话框取消事件
 */
class VideoDialogDismissListener implements View.OnClickListener {

	final VideoActivity activity;
	final DeleteConfirmDialog dialog;

	VideoDialogDismissListener(VideoActivity activity,
			DeleteConfirmDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
