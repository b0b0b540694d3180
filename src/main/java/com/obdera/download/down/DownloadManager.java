/*
 * Runs queued video downloads one at a time on a single worker thread per manager instance and
 * reports through local broadcasts. download adds a task and starts the worker if none is running;
 * runQueue takes the queue head, checks the network, runs the DownloadTask, hands the file to the
 * listener and reports the result. pause, stopAll and delete take tasks out of the queue and set
 * their stopped flag, which the running fetch loop checks between reads. The queue, the current
 * task and the worker reference are guarded by this instance's lock.
 */
package com.obdera.download.down;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.classroom.cwarepackage.CwareItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 视频下载队列：一次下载一个，其余排队。进度和结果以本地广播 "com.obdera.frame.downloadUpdate" 发出，
 * 附加 cmd：5 进度(downloadSize, size, percent)，8 完成，-1 出错(errorType)，0 因网络取消了全部下载；
 * 每个广播都带 downloadIndex（cmd 0 除外）。
 * 整个应用共用 DownloadManagerHolder 里的一个实例；其余构造出的实例只负责让它存在。
 */
public class DownloadManager {

	public static final String ACTION_UPDATE = "com.obdera.frame.downloadUpdate";

	protected final Context context;
	/** 每个文件的尝试次数（超时或读写出错时续传重试） */
	private final int attempts;
	protected DownloadListener listener;
	/**
	 * The head is the task being downloaded and the rest wait in order; it is only touched while
	 * holding the lock.
	 */
	private final LinkedList<DownloadTask> tasks = new LinkedList<DownloadTask>();
	private DownloadTask current;
	/**
	 * Non-null while a worker thread exists; runQueue clears it when the queue empties, so the
	 * next download starts a new thread.
	 */
	private Thread worker;

	public DownloadManager(Context context, int attempts, Class<?> notifyActivity, DownloadListener listener) {
		this.context = context.getApplicationContext();
		this.attempts = attempts;
		this.listener = listener;
		// Called last so that context is already set; the first manager built becomes the shared
		// instance.
		DownloadManagerHolder.init(this, attempts, notifyActivity, listener);
	}

	/** 加入下载队列；已在队列中的不重复加入 */
	public synchronized void download(CwareItem item) {
		DownloadIndex index = indexOf(item);
		// Duplicates are found by DownloadIndex equality, that is, the same course and video.
		if (find(index) != null)
			return;
		item.setDownloadIndex(index);
		item.setStatus(2);
		tasks.add(new DownloadTask(item, index));
		// If the service is already running, this only delivers another onStartCommand.
		context.startService(new Intent(context, DownloadService.class));
		// Checked under the lock, so at most one worker runs per instance.
		if (worker == null) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					runQueue();
				}
			}, "DownloadManager");
			worker.start();
		}
	}

	/** 队列中（含正在下载）的下载索引 */
	public synchronized List<DownloadIndex> getDownloading() {
		// Returns a copy that includes the task being downloaded, so callers can iterate without
		// the lock.
		List<DownloadIndex> list = new ArrayList<DownloadIndex>();
		for (DownloadTask task : tasks)
			list.add(task.getIndex());
		return list;
	}

	synchronized DownloadTask getCurrentTask() {
		return current;
	}

	/** 从队列中取出并停止，条目置为暂停(4)。不在队列中时返回false */
	protected synchronized boolean pause(CwareItem item) {
		DownloadTask task = find(indexOf(item));
		if (task == null)
			return false;
		// Stopping makes the fetch loop exit after its current read, and removing the task lets
		// runQueue move on to the next head.
		task.stopped = true;
		tasks.remove(task);
		task.item.setStatus(4);
		// Also set on the argument, which may be a different object from the queued item with the
		// same index.
		item.setStatus(4);
		return true;
	}

	/** 停止并清空全部下载（退出登录停止服务时） */
	public synchronized void stopAll() {
		for (DownloadTask task : tasks) {
			// A running fetch also sees stopped and exits; runQueue then finds the queue empty and
			// ends the worker.
			task.stopped = true;
			task.item.setStatus(4);
		}
		tasks.clear();
	}

	protected static DownloadIndex indexOf(CwareItem item) {
		DownloadIndex index = item.getDownloadIndex();
		return index != null ? index : new DownloadIndex(item.getCourseId(), item.getVideoId());
	}

	private DownloadTask find(DownloadIndex index) {
		for (DownloadTask task : tasks)
			if (task.getIndex().equals(index))
				return task;
		return null;
	}

	private void runQueue() {
		while (true) {
			DownloadTask task;
			// The lock is held only while reading the queue, not during network I/O, so pause and
			// download are not blocked by a running transfer.
			synchronized (this) {
				if (tasks.isEmpty()) {
					current = null;
					worker = null;
					return;
				}
				task = tasks.getFirst();
				current = task;
			}
			// With no network, or with the WiFi-only rule unmet, the whole queue is cancelled and
			// cmd 0 is sent; the loop then sees an empty queue and exits.
			if (!isNetworkAvailable() || listener.isWifiRequired()) {
				synchronized (this) {
					stopAll();
				}
				send(new Intent(ACTION_UPDATE).putExtra("cmd", 0));
				continue;
			}
			int error = task.run(this, attempts);
			// A paused, deleted or cancelled task has already been removed and had its status set,
			// so its result is dropped.
			if (task.stopped)
				continue;
			// onFileDownloaded runs only after a clean download, and a true return from it turns
			// success into ERROR_FILE.
			if (error == 0 && listener.onFileDownloaded(task.getFile(), task.getIndex()))
				error = DownloadTask.ERROR_FILE;
			synchronized (this) {
				// Removed before reporting, so a listener that queues the same item again is not
				// treated as a duplicate.
				tasks.remove(task);
			}
			if (error == 0) {
				listener.onDownloadComplete(task.getIndex());
				// The download size is set to the full size so that progress reads as complete.
				task.item.setDownloadSize(task.item.getSize());
				task.item.setStatus(1);
				send(new Intent(ACTION_UPDATE).putExtra("cmd", 8)
						.putExtra("downloadIndex", task.getIndex()));
			} else {
				// For example, a download that timed out on every attempt gets status 3 and a cmd
				// -1 broadcast with errorType 12; any other error gets status 4.
				task.item.setStatus(error == DownloadTask.ERROR_TIMEOUT ? 3 : 4);
				send(new Intent(ACTION_UPDATE).putExtra("cmd", -1)
						.putExtra("downloadIndex", task.getIndex())
						.putExtra("errorType", (Serializable) Integer.valueOf(error)));
			}
		}
	}

	/**
	 * Called from the worker thread by DownloadTask once the total size is known.
	 */
	void onSize(DownloadTask task, int size) {
		task.item.setSize(size);
		listener.onSizeUpdate(task.getIndex(), size);
	}

	/**
	 * For example, 2621440 of 5242880 bytes gives percent 50 and a cmd 5 broadcast carrying those
	 * three values.
	 */
	void onProgress(DownloadTask task, int downloadSize, int size, int percent) {
		task.item.setDownloadSize(downloadSize);
		task.item.setPercent(percent);
		listener.onProgress(task.getIndex(), downloadSize);
		send(new Intent(ACTION_UPDATE).putExtra("cmd", 5)
				.putExtra("downloadIndex", task.getIndex())
				.putExtra("downloadSize", downloadSize).putExtra("size", size)
				.putExtra("percent", percent));
	}

	/** 删除条目的下载：停止、移出队列并删除保存目录 */
	protected void delete(CwareItem item) {
		// pause returns false for an item that is not queued, but its files are deleted anyway.
		pause(item);
		String dir = item.getSavePath();
		if (dir != null && dir.length() > 0)
			deleteFiles(new File(dir));
	}

	private static void deleteFiles(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory; listFiles
		// returns null for a plain file.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteFiles(child);
		file.delete();
	}

	private void send(Intent intent) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
