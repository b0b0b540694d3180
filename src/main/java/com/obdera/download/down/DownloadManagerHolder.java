/*
 * Keeps the single DownloadManager2 that DownloadService and getCurrentTask reach.
 */
package com.obdera.download.down;

/**
 * 全应用共用的下载队列。第一个构造出来的下载管理器决定它的参数和回调。
 */
public class DownloadManagerHolder {

	private static DownloadManager2 instance;

	static synchronized void init(DownloadManager manager, int attempts, Class<?> notifyActivity,
			DownloadListener listener) {
		if (instance != null)
			return;
		// If the first manager is not a DownloadManager2, a new one is built; its constructor
		// re-enters init while instance is still null and stores itself, and the outer assignment
		// then stores the same object.
		instance = manager instanceof DownloadManager2 ? (DownloadManager2) manager
				: new DownloadManager2(manager.context, attempts, notifyActivity, listener);
	}

	public static synchronized DownloadManager2 getInstance() {
		return instance;
	}

	/** 正在下载的任务，没有时为null */
	public static DownloadTask getCurrentTask() {
		DownloadManager2 manager = getInstance();
		// Null until a manager has been built.
		return manager == null ? null : manager.getCurrentTask();
	}
}
