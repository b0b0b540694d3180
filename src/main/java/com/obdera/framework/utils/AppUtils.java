/*
 * Delegates to AppUtil.exit.
 */
package com.obdera.framework.utils;

import android.content.Context;

import com.obdera.frame.util.AppUtil;

/**
 * 退出应用: 关闭所有界面并结束进程
 */
public class AppUtils {

	public static void exitApp(Context context) {
		AppUtil.exit(context);
	}
}
