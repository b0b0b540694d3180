/*
 * Applies the single-video stop logic to every video on a background thread. Each listed task is
 * added back to the manager, and each video with status 1 or 4 loses its database record and
 * manager entry and is reset to status 0, position -1, zero sizes and an empty path. Message 100
 * then refreshes the list.
 */
package com.obdera.yanxiu.course.ui;

import com.obdera.download.down.DownloadIndex;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.data.LearnDb;

/**
 * 同步下载状态线程
 */
class VideoSyncThread extends Thread {

	final VideoActivity activity;

	VideoSyncThread(VideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		for (Lesson lesson : activity.videos) {
			DownloadIndex downloadTask = new DownloadIndex(activity.courseId,
					lesson.getVideoId());
			if (activity.downloadManager.getDownloadIndexes().contains(
					downloadTask)) {
				lesson.setDownloadIndex(downloadTask);
				activity.downloadManager.addDownload(lesson);
			}
			if (lesson.getStatus() == 1
					|| lesson.getStatus() == 4) {
				LearnDb.deleteDownload(activity.courseId, lesson.getVideoId());
				activity.downloadManager.removeDownload(lesson);
				lesson.setStatus(0);
				lesson.setPosition(-1);
				lesson.setDownloadedSize(0);
				lesson.setTotalSize(0);
				lesson.setSavePath("");
			}
		}
		activity.handler.sendEmptyMessage(100);
	}
}
