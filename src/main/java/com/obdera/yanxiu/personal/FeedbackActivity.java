/*
 * Shows the feedback form. findViews titles the bar, reuses the right title-bar button as a submit
 * button, focuses the message field and opens the soft keyboard. setListeners then wires
 * FeedbackCloseListener to the back button and FeedbackSubmitListener to submit. The edit fields
 * and the two feedback strings are package-private, so those listener classes can reach them, and
 * showMessageDialog displays a LoginToast built from two string resources.
 */
package com.obdera.yanxiu.personal;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.ViewUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.ui.widget.LoginToast;

/**
 * Activity-意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	private TextView titleView;
	private TextView backButton;
	private TextView submitButton;
	EditText phoneEdit;
	EditText messageEdit;
	String feedbackPhone;
	String feedbackMessage;

	@Override
	protected void setListeners() {
		backButton.setOnClickListener(new FeedbackCloseListener(this));
		submitButton.setOnClickListener(new FeedbackSubmitListener(this));
	}

	@Override
	protected void findViews() {
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		titleView.setText("意见反馈");

		backButton = (TextView) findViewById(R.id.leftButton);
		ViewUtil.expandTouchArea(backButton, 100, 100, 100, 100);
		backButton.setVisibility(View.VISIBLE);

		messageEdit = (EditText) findViewById(R.id.feedbackMessageEditText);
		messageEdit.setFocusable(true);
		messageEdit.setFocusableInTouchMode(true);
		// Focus is requested first because showSoftInput targets the focused field.
		messageEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) messageEdit
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(messageEdit, 0);

		submitButton = (TextView) findViewById(R.id.rightButton);
		submitButton.setText("提交");
		submitButton.setVisibility(View.VISIBLE);
		// Clearing the background leaves the submit button showing only its text.
		submitButton.setBackgroundDrawable(null);

		phoneEdit = (EditText) findViewById(R.id.feedbackPhoneEditText);
		// setMaxEms limits the field's width in ems, not the number of characters that can be
		// typed.
		phoneEdit.setMaxEms(11);
	}

	public void showMessageDialog(int MessageId, int titleId) {
		// The first id becomes the main text and the titleId argument becomes the subtext.
		new LoginToast(context).setTextRes(MessageId)
				.setSubTextRes(titleId).show();
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.setting_feedback_layout);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initContent() {
	}

	@Override
	protected void release() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.finish();
			this.overridePendingTransition(0, R.anim.activity_down_out);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
