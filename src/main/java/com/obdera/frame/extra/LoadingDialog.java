package com.obdera.frame.extra;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载提示框
 */
public class LoadingDialog {

	private static ProgressDialog dialog;
	private static Context owner;

	public static void show(Context context, String message) {
		dismiss(owner);
		dialog = ProgressDialog.show(context, null, message, true, false);
		owner = context;
	}

	public static void dismiss(Context context) {
		if (dialog != null && owner == context) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
			owner = null;
		}
	}
}
