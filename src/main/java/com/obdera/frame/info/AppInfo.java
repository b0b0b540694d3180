package com.obdera.frame.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppInfo {

	public String packageName;
	public String appName;
	public String versionName;
	public int versionCode;

	/**
	 * 读取当前应用的信息
	 */
	public static AppInfo read(Context context) {
		AppInfo info = new AppInfo();
		info.packageName = context.getPackageName();
		info.appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(info.packageName, 0);
			info.versionName = pi.versionName;
			info.versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 应用信息的文字描述
	 */
	public static String getInfo(Context context) {
		return read(context).toString();
	}

	@Override
	public String toString() {
		return "应用: " + appName + "\n包名: " + packageName + "\n版本: " + versionName + " (" + versionCode + ")";
	}
}
