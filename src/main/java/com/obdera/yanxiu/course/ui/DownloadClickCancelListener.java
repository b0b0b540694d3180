/*
 * Closes the mobile-data warning dialog shown before a new download, so choosing this button
 * leaves the video's download state unchanged.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;

import com.obdera.yanxiu.course.data.ExitDialog;

/**
 * 提示可能消耗流量进行下载对话框取消事件
 */
class DownloadClickCancelListener implements View.OnClickListener {

	final VideoDownloadClickListener parent;
	final ExitDialog dialog;

	DownloadClickCancelListener(VideoDownloadClickListener parent,
			ExitDialog dialog) {
		super();
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
