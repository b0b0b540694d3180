/*
 * Shows an error toast built from an icon resource and a text resource; the helper holds no state,
 * and each call builds a fresh ErrorToast.
 */
package com.obdera.yanxiu.personal;

import android.content.Context;

import com.obdera.yanxiu.phone.ui.widget.ErrorToast;

/**
 * 错误提示对话框
 */
public class DialogHelper {
	/**
	 * 错误类型提示
	 * 
	 * @param context
	 * @param iconRsId
	 *            图标id
	 * @param textRsId
	 *            内容id
	 */
	public static void showDialog(Context context, int iconRsId, int textRsId) {
		new ErrorToast(context).setIconRes(iconRsId).setTextRes(textRsId)
				.show();
	}
}
