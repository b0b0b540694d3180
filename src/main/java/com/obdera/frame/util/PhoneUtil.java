/*
 * Device identifier plus small version, touch-area and toast helpers; getMachineId prefers the
 * system ANDROID_ID and otherwise keeps a generated ID in private preferences.
 */
package com.obdera.frame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import java.util.UUID;

/**
 * 设备标识与机型相关
 */
public class PhoneUtil {

	private static final String PREF_NAME = "frame_phone";
	private static final String KEY_MACHINE_ID = "machine_id";

	/**
	 * 设备标识: ANDROID_ID; 取不到时用首次生成并保存的UUID
	 */
	public static String getMachineId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		// Reached only when ANDROID_ID is null or empty.
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		id = sp.getString(KEY_MACHINE_ID, null);
		if (TextUtils.isEmpty(id)) {
			// Generated once as 32 hex characters without hyphens; later calls read the saved
			// value.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, so the ID is stored before it is returned.
			sp.edit().putString(KEY_MACHINE_ID, id).commit();
		}
		return id;
	}

	public static String getVersion(Context context) {
		return AppUtil.getVersionName(context);
	}

	public static String getVersionName(Context context) {
		return AppUtil.getVersionName(context);
	}

	public static void expandTouchArea(View view, int top, int bottom, int left, int right) {
		ViewUtil.expandTouchArea(view, top, bottom, left, right);
	}

	/**
	 * 魅族(Flyme)机型的普通Toast显示在底部易被遮挡, 需要另外居中显示
	 */
	public static boolean needCenterToast() {
		return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
