/*
 * Reads and writes download settings as keys in the shared CoursePreferences singleton, and each
 * getter supplies its own default when the key is absent. Several getters and setters are second
 * names for the same key, so changing a key constant changes every method that uses it.
 */
package com.obdera.classroom.cwarepackage.download;

import com.obdera.yanxiu.course.data.CoursePreferences;

/**
 * 下载设置，存于课程偏好设置中（视频清晰度与播放共用 video_type）。
 */
public class DownloadConfig {

	/**
	 * These strings are the stored preference names, so renaming one loses the values saved under
	 * the old name.
	 */
	private static final String WIFI_ONLY = "downloadcheck";
	private static final String URL_CHECK = "downloadurlcheck";
	private static final String VIDEO_TYPE = "video_type";
	private static final String MULTI_THREAD = "downloadthread";
	private static final String DOWNLOAD_MODE = "downloadmode";
	private static final String DOWNLOAD_PATH = "download_path_custom";

	private static CoursePreferences prefs() {
		return CoursePreferences.getInstance();
	}

	/** 仅在WiFi下下载，默认开启 */
	public static boolean isWifiOnly() {
		return prefs().getBoolean(WIFI_ONLY, true);
	}

	/**
	 * Returns the same flag as isWifiOnly, so it is true by default.
	 */
	public static boolean isDownloadEnabled() {
		return isWifiOnly();
	}

	public static void setDownloadFlag(boolean wifiOnly) {
		prefs().putBoolean(WIFI_ONLY, wifiOnly);
	}

	/** 允许用移动网络下载 */
	public static boolean isMobileDownloadAllowed() {
		return !isWifiOnly();
	}

	public static boolean isUrlCheckEnabled() {
		return prefs().getBoolean(URL_CHECK, false);
	}

	/**
	 * Writes the flag that isUrlCheckEnabled reads.
	 */
	public static void setExtraOption(boolean enabled) {
		prefs().putBoolean(URL_CHECK, enabled);
	}

	/** 视频清晰度："1" 高清，"0" 标清 */
	public static String getVideoType() {
		return prefs().getString(VIDEO_TYPE, "0");
	}

	/**
	 * Writes the same video_type key that getVideoType reads, storing the value exactly as given.
	 */
	public static void setQuality(String type) {
		prefs().putString(VIDEO_TYPE, type);
	}

	/** 多线程下载 */
	public static boolean isThreadEnabled() {
		return prefs().getBoolean(MULTI_THREAD, false);
	}

	public static boolean isMultiThread() {
		return isThreadEnabled();
	}

	/**
	 * Writes the flag that both isThreadEnabled and isMultiThread read.
	 */
	public static void setDownloadOption(boolean enabled) {
		prefs().putBoolean(MULTI_THREAD, enabled);
	}

	/** 默认下载模式：0 视频，1 音频 */
	public static int getDownloadMode() {
		// The mode is stored as a string, so a stored value that is not an integer, such as "abc",
		// reads back as 0.
		try {
			return Integer.parseInt(prefs().getString(DOWNLOAD_MODE, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int getMediaType() {
		return getDownloadMode();
	}

	public static void setDownloadMode(int mode) {
		prefs().putString(DOWNLOAD_MODE, String.valueOf(mode));
	}

	/** 下载的文件由服务器加密传送，落盘前需经解密/加密处理 */
	public static boolean isEncrypt() {
		return true;
	}

	/** 用户选定的下载目录，未选定时为null */
	public static String getDownloadPath() {
		// Null when never set; DownloadPathHelper falls back to the default directory for null or
		// empty values.
		return prefs().getString(DOWNLOAD_PATH, null);
	}

	public static void setDownloadPath(String path) {
		prefs().putString(DOWNLOAD_PATH, path);
	}
}
