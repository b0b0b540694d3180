/*
 * Runs off the UI thread to delete finished downloads. For each finished item in the activity's
 * downloaded list, it removes the database record and, when the path is valid, the local file.
 */
package com.obdera.yanxiu.course.ui;

import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.data.LearnDb;

/**
 * 删除下载记录和本地文件，完成后通知界面刷新
 */
class DownloadEndCheckThread extends Thread {

	final DownloadEndActivity activity;

	DownloadEndCheckThread(DownloadEndActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		for (Lesson video : activity.downloadedItems) {
			if (video.isFinished()) {
				LearnDb.deleteDownload(activity.courseId, video.getVideoId());
				if (PathUtils.isValidPath(video.getSavePath())) {
					FileUtils.delete(video.getSavePath());
				}
			}
		}
		// The selection count is reset and the list reloaded before message 101 is sent, so the
		// handler reads the post-delete state; deleting is cleared last.
		activity.selectedCount = 0;
		activity.loadDownloadedVideos();
		activity.handler.sendEmptyMessage(101);
		activity.deleting = false;
	}
}
