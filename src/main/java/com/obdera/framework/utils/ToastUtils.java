/*
 * Adds two names to the inherited toast helpers: showError is a short toast of the text, and
 * showMessageRes a short toast of a resource string.
 */
package com.obdera.framework.utils;

import android.content.Context;

/**
 * 提示工具: 即 {@link com.obdera.frame.widget.ToastUtils}, 另有错误提示和资源文字提示
 */
public class ToastUtils extends com.obdera.frame.widget.ToastUtils {

	public static void showError(Context context, String text) {
		showMessage(context, text);
	}

	public static void showMessageRes(Context context, int resId) {
		showToast(context, resId);
	}
}
