package com.obdera.frame.widget;

import android.content.Context;

/**
 * 同 {@link ToastUtils}
 */
public class ToastUtil {

	public static void showText(Context context, String text) {
		ToastUtils.showText(context, text);
	}

	public static void showToast(Context context, int resId) {
		ToastUtils.showToast(context, resId);
	}

	public static void showToast(Context context, int resId, int duration) {
		ToastUtils.showToast(context, resId, duration);
	}
}
