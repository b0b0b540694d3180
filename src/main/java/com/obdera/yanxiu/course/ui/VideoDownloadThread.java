/*
 * Queues the activity's videos for download on a background thread, skipping any the manager
 * already lists. Status 0 starts a new download and status 4 resumes at the path given to the
 * constructor; other statuses are left alone.
 */
package com.obdera.yanxiu.course.ui;

import com.obdera.classroom.cwarepackage.download.DownloadHelper;
import com.obdera.download.down.DownloadIndex;
import com.obdera.yanxiu.course.bean.Lesson;

/**
 * 勾选批量下载的视频到下载队列中
 */
class VideoDownloadThread extends Thread {

	final VideoActivity activity;
	final String path;

	VideoDownloadThread(VideoActivity activity, String path) {
		super();
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		for (Lesson lesson : activity.videos) {
			DownloadIndex downloadTask = new DownloadIndex(activity.courseId,
					lesson.getVideoId());
			int type = DownloadHelper.getDownloadType(lesson);
			if (activity.downloadManager.getDownloadIndexes().contains(
					downloadTask)) {
				continue;
			}
			lesson.setDownloadIndex(downloadTask);
			if (lesson.getStatus() == 0) {
				activity.downloadVideo(lesson, path, type);
			} else if (lesson.getStatus() == 4) {
				activity.resumeDownload(lesson, path);
			}
		}
		// Message 100 makes VideoHandler dismiss the progress view and refresh the list;
		// batchDownloading is cleared only after it is posted.
		activity.handler.sendEmptyMessage(100);
		activity.batchDownloading = false;
	}

}
