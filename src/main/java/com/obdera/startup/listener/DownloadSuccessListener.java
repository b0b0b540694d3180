/*
 * Called with any number of result strings when a download succeeds.
 */
package com.obdera.startup.listener;

/**
 * 下载成功回调
 */
public interface DownloadSuccessListener {
	void onSuccess(String... results);
}
