/*
 * Title-less confirmation dialog that exposes its prompt, OK and cancel views through getViews.
 * Only cancel is wired here, so callers set the OK action and the texts.
 */
package com.obdera.yanxiu.message.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obdera.yanxiu.R;

/**
 * 确认对话框：调用者通过 getViews() 设置提示文字和确定按钮；取消按钮关闭对话框
 */
public class ConfirmDialog extends Dialog {

	private ConfirmDialogViews views;

	public ConfirmDialog(Context context) {
		super(context);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_confirm_dialog);
		views = new ConfirmDialogViews();
		views.prompt = (TextView) findViewById(R.id.tv_confirm_prompt);
		views.ok = (TextView) findViewById(R.id.tv_confirm_ok);
		views.cancel = (TextView) findViewById(R.id.tv_confirm_cancel);
		// Cancel only dismisses the dialog; callers can replace this through getViews().cancel.
		views.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public ConfirmDialogViews getViews() {
		return views;
	}

	public static class ConfirmDialogViews {
		public TextView prompt;
		public TextView ok;
		public TextView cancel;
	}
}
