/*
 * A dialog anchored to the bottom of the window and stretched to the screen width, showing four
 * option buttons and a cancel button. initViews sets the layout and initData sizes the window and
 * looks up the buttons. setButtons needs those lookups, so it must be called after initData. One
 * listener serves all five buttons, so it has to tell them apart by view id.
 */
package com.obdera.yanxiu.course.player.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.ui.widget.ActionDialog;

/**
 * 设置
 */
public class SettingDialog extends ActionDialog {

	private Button oneButton;
	private Button twoButton;
	private Button threeButton;
	private Button fourButton;
	private Button cancelButton;

	public SettingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void initViews() {
		this.setContentView(R.layout.player_setting_dialog);
	}

	@Override
	public void initData() {
		Window window = this.getWindow();
		// The default display's width is written into the window attributes, so the dialog spans
		// the full screen width.
		int width = window.getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.width = width;
		window.setAttributes(lParams);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		initButtons();
	}

	private void initButtons() {
		oneButton = (Button) findViewById(R.id.item_one_one);
		twoButton = (Button) findViewById(R.id.item_two_two);
		threeButton = (Button) findViewById(R.id.item_three_three);
		fourButton = (Button) findViewById(R.id.item_four_four);
		cancelButton = (Button) findViewById(R.id.item_setting_cancel);
	}

	/**
	 * Entries 0 to 3 of cs label the four buttons in order and any extra entries are ignored.
	 * Fewer than four entries throws ArrayIndexOutOfBoundsException. The cancel button gets the
	 * listener but keeps the text from its layout.
	 */
	public void setButtons(View.OnClickListener onClickListener, CharSequence... cs) {
		oneButton.setOnClickListener(onClickListener);
		oneButton.setText(cs[0]);
		twoButton.setOnClickListener(onClickListener);
		twoButton.setText(cs[1]);
		threeButton.setOnClickListener(onClickListener);
		threeButton.setText(cs[2]);
		fourButton.setOnClickListener(onClickListener);
		fourButton.setText(cs[3]);
		cancelButton.setOnClickListener(onClickListener);
	}
}
