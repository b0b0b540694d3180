/*
 * Dialog base that removes the title and makes the window background transparent, so only the
 * content layout is visible; width and gravity are set through setWidthAndGravity or its three
 * aliases.
 */
package com.obdera.frame.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 无标题、透明背景的对话框, 子类设置内容后用 setWidthAndGravity 定宽度与位置
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		// Window features must be requested before content is set, so this runs in the
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 设置窗口宽度(像素)与Gravity位置
	 */
	public void setWidthAndGravity(int width, int gravity) {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.gravity = gravity;
		window.setAttributes(params);
	}

	public void initWindow(int width, int gravity) {
		setWidthAndGravity(width, gravity);
	}

	public void setWindowSize(int width, int gravity) {
		setWidthAndGravity(width, gravity);
	}

	public void setSize(int width, int gravity) {
		setWidthAndGravity(width, gravity);
	}
}
