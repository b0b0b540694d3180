/*
 * Returns the external cache directory when storage is mounted and it is available, otherwise the
 * internal one, creating it before returning its absolute path.
 */
package com.obdera.frame.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录: 有外部存储时用外部缓存目录, 否则用内部缓存目录
 */
public class CacheUtil {

	public static String getCachePath(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
