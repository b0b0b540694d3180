/*
 * Gives the course video list its own names for queue operations on DownloadManager, plus a toggle
 * that pauses a queued item and queues any other.
 */
package com.obdera.download.down;

import android.content.Context;

import com.obdera.classroom.cwarepackage.CwareItem;

import java.util.List;

/**
 * 课程视频列表使用的下载队列接口。
 */
public class DownloadManager2 extends DownloadManager {

	public DownloadManager2(Context context, int attempts, Class<?> notifyActivity, DownloadListener listener) {
		super(context, attempts, notifyActivity, listener);
	}

	public void enqueue(CwareItem item) {
		download(item);
	}

	/** 已在队列中的暂停，否则加入队列 */
	public void addDownload(CwareItem item) {
		// pause returns false when the item is not queued, so the same call both starts and pauses
		// a download.
		if (!pause(item))
			download(item);
	}

	/** 停止下载并删除已下载的文件 */
	public void removeDownload(CwareItem item) {
		delete(item);
	}

	public List<DownloadIndex> getQueue() {
		return getDownloading();
	}

	public List<DownloadIndex> getDownloadIndexes() {
		return getDownloading();
	}
}
