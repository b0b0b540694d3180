/*
 * Resumes a download after the user accepts the mobile-data warning. It closes the dialog first
 * and calls resumeDownload and refreshVideos only when the storage path is valid; otherwise the
 * click only closes the dialog.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;

import com.obdera.classroom.cwarepackage.download.DownloadHelper;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.data.ExitDialog;

/**
 * 提示可能消耗流量进行继续下载对话框确定事件
 */
class DownloadContinueListener implements View.OnClickListener {

	final VideoDownloadClickListener parent;
	final ExitDialog dialog;
	final Lesson video;

	DownloadContinueListener(VideoDownloadClickListener parent,
			ExitDialog dialog, Lesson video) {
		super();
		this.parent = parent;
		this.dialog = dialog;
		this.video = video;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		String path = DownloadHelper.getStoragePath(parent.activity.context);
		if (PathUtils.isValidPath(path)) {
			parent.activity.resumeDownload(video, path);
			parent.activity.refreshVideos();
		}
	}

}
