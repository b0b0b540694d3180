/*
 * Inflates the exit dialog layout into a full-width popup and wires both buttons to the caller's
 * listener, which has to tell them apart by view id.
 */
package com.obdera.yanxiu.course.player.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdera.yanxiu.R;

/**
 * 退出播放确认浮层：“退出”（bt_exit）和“继续播放”（bt_cancel）两个按钮都交给同一个监听器。
 */
public class ExitConfirmDialog extends PopupWindow {

	public ExitConfirmDialog(Context context, View.OnClickListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.player_exit_dialog, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = getContentView();
		view.findViewById(R.id.bt_exit).setOnClickListener(listener);
		view.findViewById(R.id.bt_cancel).setOnClickListener(listener);
		// Sets a fully transparent background drawable; with focusable off, the popup does not
		// take key focus from the window behind it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setFocusable(false);
	}
}
