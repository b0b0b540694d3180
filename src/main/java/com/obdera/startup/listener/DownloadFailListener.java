/*
 * Called with a message when a download fails.
 */
package com.obdera.startup.listener;

/**
 * 下载失败回调
 */
public interface DownloadFailListener {
	void onFail(String message);
}
