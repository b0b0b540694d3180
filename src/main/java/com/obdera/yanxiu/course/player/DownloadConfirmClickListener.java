/*
 * Handles the continue button of the mobile-data dialog for a new download: it closes the dialog,
 * then starts the download only if the directory from DownloadHelper exists.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

import com.obdera.classroom.cwarepackage.download.DownloadHelper;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.data.ExitDialog;

class DownloadConfirmClickListener implements View.OnClickListener {
	final DownloadClickListener outer;
	final ExitDialog dialog;
	final Lesson item;
	/**
	 * Holds the download mode from DownloadHelper.getDownloadMode, which is forwarded unchanged as
	 * the last argument of startDownload.
	 */
	final int position;

	DownloadConfirmClickListener(DownloadClickListener aOuter,
			ExitDialog aDialog, Lesson aItem, int aPosition) {
		this.outer = aOuter;
		this.dialog = aDialog;
		this.item = aItem;
		this.position = aPosition;
	}

	@Override
	public void onClick(View paramView) {
		dialog.cancel();
		String path = DownloadHelper.getDownloadPath(outer.controller.context);
		if (PathUtils.exists(path)) {
			outer.controller.startDownload(item, path, position);
		}
	}
}
