/*
 * Static delegates to CacheManager.
 */
package com.obdera.framework.utils;

import android.content.Context;

import com.obdera.frame.extra.CacheManager;

/**
 * 缓存记录与清除, 由 {@link CacheManager} 完成
 */
public class CacheUtils {

	/** 记录key对应的数据刚从网络更新 */
	public static void record(String key) {
		CacheManager.recordRequest(key);
	}

	/**
	 * Same as record.
	 */
	public static void markUpdated(String key) {
		CacheManager.recordRequest(key);
	}

	/** 清除请求记录和应用缓存目录 */
	public static void clearAppCache(Context context) {
		CacheManager.clear(context);
	}

	/** 清除SD卡上的图片缓存 */
	public static void clearCommonCache() {
		CacheManager.clearFiles();
	}
}
