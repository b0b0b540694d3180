/*
 * Gives the current download directory by passing the call straight to
 * DownloadPathHelper.getDownloadPath.
 */
package com.obdera.classroom.cwarepackage.config;

import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;

/**
 * 当前下载目录。
 */
public class DownloadPathConfig {

	public static String getDownloadPath() {
		return DownloadPathHelper.getDownloadPath();
	}
}
