/*
 * Reads the installed package's version name and update time, finds a download directory on
 * external storage, and exits the app; both package readers share getPackageInfo, whose failure
 * yields an empty string.
 */
package com.obdera.frame.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;

import com.obdera.frame.activity.BaseApplication;

import java.io.File;

/**
 * 应用信息与退出
 */
public class AppUtil {

	/**
	 * 应用版本名, 读取失败返回空串
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 应用安装(更新)时间, 单位秒; 读取失败返回空串
	 */
	public static String getTimestamp(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Milliseconds are divided down to whole seconds, e.g. 1500000000123 ms gives
		// "1500000000".
		return info == null ? "" : String.valueOf(info.lastUpdateTime / 1000);
	}

	/**
	 * 应用文件(如升级包)的保存目录; 没有外部存储时返回null
	 */
	public static String getSavePath(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			return null;
		}
		// Creates the directory before its path is returned.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * 退出应用: 结束所有Activity并结束进程
	 */
	public static void exit(Context context) {
		if (BaseApplication.getInstance() != null) {
			BaseApplication.getInstance().finishAllActivities();
		}
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		// Killing the process comes last, after every tracked activity and the passed one are
		// finished.
		Process.killProcess(Process.myPid());
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
