/*
 * Builds a centered two-button confirmation dialog: ExitDialogLayout stacks a colored heading, a
 * question, a hidden note, a 1-pixel divider and a cancel/ok row, and ExitDialog installs it as
 * its content. onCreate creates the layout, sizes the window to three quarters of the display
 * width and makes cancel dismiss the dialog through DismissClickListener. The ok action is left to
 * callers through setOnOkClickListener. contentView stays null until onCreate has run, so
 * setOnOkClickListener and getContentView only work after the dialog has been created.
 */
package com.obdera.yanxiu.course.data;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.widget.BaseDialog;
import com.obdera.startup.ui.BaseLinearLayout;
import com.obdera.yanxiu.R;

public class ExitDialog extends BaseDialog {
	private ExitDialogLayout contentView;

	public ExitDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = new ExitDialogLayout(getContext());
		setContentView(contentView);
		// Integer math multiplies before dividing, so a 1080-pixel display gives 1080*3/4 = 810
		// pixels, and a 1081-pixel one gives 3243/4 = 810 as well.
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		setWidthAndGravity(width * 3 / 4, Gravity.CENTER);
		// The layout's cancel field is read right after the layout is constructed, so
		// ExitDialogLayout must already hold its child views at this point or this line throws.
		DismissClickListener dismissClickListener = new DismissClickListener(this);
		contentView.cancel.setOnClickListener(dismissClickListener);
	}

	public ExitDialogLayout getContentView() {
		return contentView;
	}

	/**
	 * Replaces any earlier ok listener. Nothing here dismisses the dialog on ok, so the listener
	 * must call dismiss if the dialog should close.
	 */
	public void setOnOkClickListener(View.OnClickListener onClickListener) {
		contentView.ok.setOnClickListener(onClickListener);
	}

	/**
	 * A non-static inner class, so each instance is tied to an ExitDialog. Its public TextView
	 * fields are how the dialog and callers reach the buttons and the note.
	 */
	public class ExitDialogLayout extends BaseLinearLayout {
		public TextView prompt;
		public TextView title;
		public TextView cancel;
		public TextView ok;
		public TextView message;

		public ExitDialogLayout(Context context) {
			super(context);
		}

		@Override
		protected void initViews(Context context) {
			super.initViews(context);

			// The order of the init calls below is the vertical order on screen: heading,
			// question, note, divider, then the button row.
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundResource(R.drawable.course_exit_dialog_bg);

			initPrompt(context);
			initTitle(context);
			initMessage(context);
			initLine(context);
			initBottomLayout(context);
		}

		private void initPrompt(Context context) {
			prompt = new TextView(context);
			prompt.setGravity(Gravity.CENTER);
			prompt.setTextColor(Color.parseColor("#1690dc"));
			prompt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
			prompt.setText("温馨提示");
			prompt.setPadding(0, getIntForScalX(15), 0, getIntForScalX(15));
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = getIntForScalX(25);
			layoutParams.rightMargin = getIntForScalX(25);
			prompt.setLayoutParams(layoutParams);
			addView(prompt);
		}

		private void initTitle(Context context) {
			title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.BLACK);
			title.setText("您的下载课程和学习记录必须在登录状态下使用,是否继续退出?");
			title.setPadding(0, 0, 0, getIntForScalX(15));
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = getIntForScalX(25);
			layoutParams.rightMargin = getIntForScalX(25);
			title.setLayoutParams(layoutParams);
			addView(title);
		}

		/**
		 * The note starts GONE and takes no space. Calling this after creation makes it appear
		 * between the question and the divider.
		 */
		public void showMessage() {
			message.setVisibility(View.VISIBLE);
		}

		public void initMessage(Context context) {
			message = new TextView(context);
			message.setGravity(Gravity.CENTER);
			message.setTextColor(Color.parseColor("#1690dc"));
			message.setText("您有未提交的听课记录，再次联网登录后会自动提交哦！");
			message.setPadding(0, getIntForScalX(15), 0, getIntForScalX(15));
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = getIntForScalX(25);
			layoutParams.rightMargin = getIntForScalX(25);
			message.setLayoutParams(layoutParams);
			message.setVisibility(View.GONE);
			addView(message);
		}

		private void initLine(Context context) {
			View line = new View(context);
			line.setBackgroundColor(Color.parseColor("#1690dc"));
			line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
			addView(line);
		}

		protected void initBottomLayout(Context context) {
			LinearLayout bottomLayout = new LinearLayout(context);
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

			cancel = new TextView(context);
			cancel.setGravity(Gravity.CENTER);
			cancel.setTextColor(Color.parseColor("#1690dc"));
			cancel.setText("取消");
			cancel.setPadding(0, getIntForScalX(12), 0, getIntForScalX(12));
			// Both buttons get weight 1 with equal parameters, so they take equal shares of the
			// row on either side of the 1-pixel divider.
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
			cancel.setLayoutParams(layoutParams);

			ok = new TextView(context);
			ok.setGravity(Gravity.CENTER);
			ok.setTextColor(Color.parseColor("#1690dc"));
			ok.setText("退出");
			ok.setPadding(0, getIntForScalX(12), 0, getIntForScalX(12));
			LayoutParams layoutParams1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
			ok.setLayoutParams(layoutParams1);

			View line = new View(context);
			line.setBackgroundColor(Color.parseColor("#1690dc"));
			line.setLayoutParams(new LayoutParams(1, getIntForScalX(50)));

			bottomLayout.addView(cancel);
			bottomLayout.addView(line);
			bottomLayout.addView(ok);
			addView(bottomLayout);
		}
	}
}
