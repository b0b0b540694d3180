/*
 * Supplies the download mode and an existing download directory before a download starts,
 * delegating to DownloadConfig and DownloadPathHelper; the second method of each pair only
 * forwards to the first.
 */
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;

import com.obdera.classroom.cwarepackage.CwareItem;

/**
 * 下载前取下载模式和下载目录。
 */
public class DownloadHelper {

	/** 下载模式（0 视频，1 音频），取设置中的默认模式 */
	public static int getDownloadType(CwareItem item) {
		return DownloadConfig.getDownloadMode();
	}

	public static int getDownloadMode(CwareItem item) {
		return getDownloadType(item);
	}

	/** 建好的下载目录，建不成时为null */
	public static String getStoragePath(Context context) {
		// The directory is created on demand, so this call may write to storage.
		return DownloadPathHelper.getBatchDownloadPath(context);
	}

	public static String getDownloadPath(Context context) {
		return getStoragePath(context);
	}
}
