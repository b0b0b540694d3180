/*
 * Restores download tracking on a background thread. Each video whose status is above 1, and whose
 * course-and-video index the manager already lists, gets that index attached and is added back to
 * the manager; message 100 then refreshes the list.
 */
package com.obdera.yanxiu.course.ui;

import com.obdera.download.down.DownloadIndex;
import com.obdera.yanxiu.course.bean.Lesson;

/**
 * 初始化记录下载过的记录
 */
class VideoRecordThread extends Thread {

	final VideoActivity activity;

	VideoRecordThread(VideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		for (Lesson lesson : activity.videos) {
			DownloadIndex downloadTask = new DownloadIndex(activity.courseId,
					lesson.getVideoId());
			if ((lesson.getStatus() > 1)
					&& activity.downloadManager.getDownloadIndexes().contains(
							downloadTask)) {
				lesson.setDownloadIndex(downloadTask);
				activity.downloadManager.addDownload(lesson);
			}
		}
		activity.handler.sendEmptyMessage(100);
	}
}
