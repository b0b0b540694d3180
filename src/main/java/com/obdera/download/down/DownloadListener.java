/*
 * Callbacks that the download queue calls while it works: it reports progress and size, hands each
 * finished file back for processing, and asks whether the network may be used.
 */
package com.obdera.download.down;

import java.io.File;

/**
 * 下载过程回调。各回调都在下载线程上调用。
 * 每组同义方法只需实现其中一个，另一个默认转给它。
 */
public interface DownloadListener {

	/** 已下载的字节数有变化 */
	default void onProgress(DownloadIndex index, int downloadSize) {
		// Each default forwards to its partner, so an implementation that overrides neither name
		// recurses until the stack overflows.
		onDownloadProgress(index, downloadSize);
	}

	default void onDownloadProgress(DownloadIndex index, int downloadSize) {
		onProgress(index, downloadSize);
	}

	/** 得知文件总大小 */
	default void onSizeUpdate(DownloadIndex index, int size) {
		onDownloadSizeSet(index, size);
	}

	default void onDownloadSizeSet(DownloadIndex index, int size) {
		onSizeUpdate(index, size);
	}

	/** 下载及文件处理都已完成 */
	void onDownloadComplete(DownloadIndex index);

	/**
	 * 文件已下载完，交给调用方处理（解密、改名）。返回true表示处理失败。
	 */
	boolean onFileDownloaded(File file, DownloadIndex index);

	/** 当前网络不允许下载（仅WiFi下载且不在WiFi下）时返回true */
	default boolean isWifiRequired() {
		// Checked by the queue before each task; returning true cancels every queued download.
		return isDownloadOnlyWhenWifi();
	}

	default boolean isDownloadOnlyWhenWifi() {
		return isWifiRequired();
	}
}
