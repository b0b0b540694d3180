/*
 * Cancels one video's download after the delete dialog is confirmed and resets the video to
 * not-downloaded values.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;

import com.obdera.download.down.DownloadIndex;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.data.LearnDb;
import com.obdera.yanxiu.course.utils.DeleteConfirmDialog;

/**
 * 取消视频下载并清除下载记录事件
 */
class VideoStopListener implements View.OnClickListener {

	final VideoActivity activity;
	final DeleteConfirmDialog dialog;
	final DownloadIndex downloadTask;
	final Lesson video;

	VideoStopListener(VideoActivity activity, DeleteConfirmDialog dialog,
			DownloadIndex downloadTask, Lesson video) {
		super();
		this.activity = activity;
		this.dialog = dialog;
		this.downloadTask = downloadTask;
		this.video = video;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		// A video the manager already lists is added with its index, so the manager holds this
		// object when removeDownload runs below.
		if (activity.downloadManager.getDownloadIndexes().contains(downloadTask)) {
			video.setDownloadIndex(downloadTask);
			activity.downloadManager.addDownload(video);
		}
		// Only status 1 or 4 is cleared: the database record and manager entry are removed, and
		// status 0, position -1, zero sizes and an empty save path are written back. Any other
		// status only triggers the refresh.
		if (video.getStatus() == 1
				|| video.getStatus() == 4) {
			LearnDb.deleteDownload(activity.courseId, video.getVideoId());
			activity.downloadManager.removeDownload(video);
			video.setStatus(0);
			video.setPosition(-1);
			video.setDownloadedSize(0);
			video.setTotalSize(0);
			video.setSavePath("");
		}
		activity.refreshVideos();
	}

}
