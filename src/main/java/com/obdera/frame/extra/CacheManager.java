package com.obdera.frame.extra;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.obdera.frame.activity.BaseApplication;

import java.io.File;

/**
 * 记录网络请求的时间，判断本地缓存是否过期; 清除缓存
 */
public class CacheManager {

	private static final String RECORD_NAME = "cache_records";

	/** 各缓存类型的有效时长(毫秒): 0 - 10分钟, 1 - 1小时 */
	private static final long[] EXPIRES = { 10 * 60 * 1000L, 60 * 60 * 1000L };

	private static SharedPreferences records() {
		return BaseApplication.appContext.getSharedPreferences(RECORD_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 记录一次请求完成的时间
	 */
	public static void recordRequest(String key) {
		records().edit().putLong(key, System.currentTimeMillis()).commit();
	}

	/**
	 * 是否请求过
	 */
	public static boolean hasRecord(int type, String key) {
		return records().contains(key);
	}

	/**
	 * 没有请求记录或记录已超过该类型的有效时长
	 */
	public static boolean isExpired(int type, String key) {
		long time = records().getLong(key, 0);
		return System.currentTimeMillis() - time > EXPIRES[type];
	}

	/**
	 * 有未过期的请求记录
	 */
	public static boolean isCacheValid(int type, String key) {
		return !isExpired(type, key);
	}

	/**
	 * 清除请求记录和应用缓存目录
	 */
	public static void clear(Context context) {
		records().edit().clear().commit();
		deleteContents(context.getCacheDir());
	}

	/**
	 * 清除SD卡上的图片缓存
	 */
	public static void clearFiles() {
		String imagePath = BaseConfig.getInstance().getProperty("imagepath");
		deleteContents(new File(Environment.getExternalStorageDirectory(), imagePath));
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
