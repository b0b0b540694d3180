/*
 * Builds a one-line description of the system for logs.
 */
package com.obdera.framework.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 系统信息(版本、屏幕、语言), 用于日志
 */
public class SystemInfo {

	public static String getInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, "Android 9 (API 28), 屏幕 1080x1920 density 3.0, 语言 zh_CN".
		return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "), 屏幕 " + dm.widthPixels
				+ "x" + dm.heightPixels + " density " + dm.density + ", 语言 "
				+ context.getResources().getConfiguration().locale;
	}

	public static String getSystemInfo(Context context) {
		return getInfo(context);
	}
}
