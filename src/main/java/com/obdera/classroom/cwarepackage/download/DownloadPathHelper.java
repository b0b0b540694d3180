/*
 * Resolves the download directory from the user's choice, or a default under external storage, and
 * can create that directory on demand.
 */
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.obdera.frame.extra.BaseConfig;

import java.io.File;

/**
 * 下载目录：用户选定的目录，未选定时为 外部存储根目录/downloadpath（设置文件中的 downloadpath）。
 */
public class DownloadPathHelper {

	public static String getDownloadPath() {
		String path = DownloadConfig.getDownloadPath();
		// An empty stored path counts as unset, the same as null.
		if (TextUtils.isEmpty(path)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ BaseConfig.getInstance().getProperties().getProperty("downloadpath");
		}
		return path;
	}

	/** 建好的下载目录，建不成时为null */
	public static String getBatchDownloadPath(Context context) {
		String path = getDownloadPath();
		File dir = new File(path);
		// The mkdirs result is not used because it is false when the directory already exists;
		// isDirectory checks the actual final state instead.
		dir.mkdirs();
		return dir.isDirectory() ? path : null;
	}

	public static boolean isFileExist(Context context, String path) {
		// A null or empty path reports false without touching the file system.
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}
}
