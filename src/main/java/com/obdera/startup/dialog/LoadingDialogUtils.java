/*
 * Static delegates to LoadingDialog.show and dismiss for the given context.
 */
package com.obdera.startup.dialog;

import android.content.Context;

import com.obdera.frame.extra.LoadingDialog;

/**
 * 加载提示框，同 {@link LoadingDialog}
 */
public class LoadingDialogUtils {

	public static void show(Context context, String message) {
		LoadingDialog.show(context, message);
	}

	public static void dismiss(Context context) {
		LoadingDialog.dismiss(context);
	}
}
