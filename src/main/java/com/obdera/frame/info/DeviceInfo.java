package com.obdera.frame.info;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DeviceInfo {

	/**
	 * 设备信息的文字描述
	 */
	public static String getInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return "设备: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\n系统: Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
				+ "\n屏幕: " + dm.widthPixels + "x" + dm.heightPixels + " density=" + dm.density;
	}
}
