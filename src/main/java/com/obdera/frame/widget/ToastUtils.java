/*
 * Static wrappers around Toast.makeText(...).show(). Every overload ends in show(context, text,
 * duration), resource ids are resolved with context.getString first, and the long variants differ
 * only in using LENGTH_LONG.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示消息
 */
public class ToastUtils {

	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * The resource id is resolved to text here, so a bad id fails before any Toast is made.
	 */
	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}

	public static void showToast(Context context, int resId) {
		show(context, resId);
	}

	/**
	 * The only resource-id overload that takes an explicit duration.
	 */
	public static void showToast(Context context, int resId, int duration) {
		show(context, context.getString(resId), duration);
	}

	public static void showText(Context context, String text) {
		show(context, text);
	}

	public static void showTextToast(Context context, String text) {
		show(context, text);
	}

	public static void showMessage(Context context, String text) {
		show(context, text);
	}

	public static void showMessage(Context context, int resId) {
		show(context, resId);
	}

	public static void showLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showLongToast(Context context, String text) {
		showLong(context, text);
	}

	public static void showLongMessage(Context context, String text) {
		showLong(context, text);
	}
}
