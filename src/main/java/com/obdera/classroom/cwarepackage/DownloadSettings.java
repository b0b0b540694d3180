/*
 * Instance wrapper over the static DownloadConfig settings: getInstance lazily creates one shared
 * object, and every getter and setter forwards to a DownloadConfig method. The object therefore
 * holds no state of its own, and all callers see the same values.
 */
package com.obdera.classroom.cwarepackage;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;

/**
 * DownloadConfig 的实例形式。
 */
public class DownloadSettings {

	private static DownloadSettings instance;

	public static DownloadSettings getInstance() {
		if (instance == null)
			instance = new DownloadSettings();
		return instance;
	}

	public boolean isDownloadCheckEnabled() {
		return DownloadConfig.isWifiOnly();
	}

	public void setDownloadCheckEnabled(boolean enabled) {
		DownloadConfig.setDownloadFlag(enabled);
	}

	public String getVideoType() {
		return DownloadConfig.getVideoType();
	}

	public void setVideoType(String type) {
		DownloadConfig.setQuality(type);
	}

	public boolean isMultiThread() {
		return DownloadConfig.isMultiThread();
	}

	public void setMultiThread(boolean enabled) {
		DownloadConfig.setDownloadOption(enabled);
	}

	public int getDefaultDownloadMode() {
		return DownloadConfig.getDownloadMode();
	}

	public void setDefaultDownloadMode(int mode) {
		DownloadConfig.setDownloadMode(mode);
	}

	public void setDownloadPath(String path) {
		DownloadConfig.setDownloadPath(path);
	}
}
