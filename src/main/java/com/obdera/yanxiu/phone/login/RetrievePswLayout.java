/*
 * Builds the retrieve-password form in code: a white vertical LinearLayout with a name field, an
 * ID card field and a confirm button. Sizes are converted from dp using the DisplayUtil density.
 * getName and getIdCard return the trimmed input to the caller that handles the confirm button.
 */
package com.obdera.yanxiu.phone.login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.DisplayUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.personal.profile.InfoListHolder;

public class RetrievePswLayout extends BaseHolder<Object, Object> {

	private EditText nameInput;

	private LinearLayout rootLayout;
	private EditText idCardInput;
	/**
	 * 15 dp of inner padding, converted to pixels once and shared by both input fields.
	 */
	private int padding = DisplayUtil.dipToPx(15);
	private String[] hints = new String[] { "请输入您的姓名", "请输入您的身份证号" };
	private TextView confirmButton;

	public RetrievePswLayout(Context context) {
		super(null);
		rootLayout = InfoListHolder.createContainer(context);
		initLayout(context);

	}

	/**
	 * Creates a root that fills its parent, with a 50 dp top margin and 10 dp side padding, then
	 * adds the children in display order: name, ID card, button.
	 */
	protected void initLayout(Context context) {
		rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Converts dp to pixels by hand: at density 3 the margin is 150 px.
		layoutParams.topMargin = (int) (50 * DisplayUtil.density);
		rootLayout.setLayoutParams(layoutParams);
		int margin = (int) (10 * DisplayUtil.density);
		rootLayout.setPadding(margin, 0, margin, 0);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		addNameInput(context);
		addIdCardInput(context);
		addConfirmButton(context);
	}

	private void addNameInput(Context context) {
		LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		nameInput = new EditText(context);
		nameInput.setHint(hints[0]);
		nameInput.setBackgroundResource(R.drawable.check_phone_edit);
		nameInput.setTextSize(scale(19));
		nameInput.setPadding(padding, padding, padding, padding);
		nameInput.setLayoutParams(nameLayoutParams);
		rootLayout.addView(nameInput);

	}

	private void addIdCardInput(Context context) {
		RelativeLayout.LayoutParams idCardLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		idCardInput = new EditText(context);
		idCardInput.setTextSize(scale(19));
		idCardInput.setPadding(padding, padding, padding, padding);
		idCardInput.setBackgroundColor(Color.WHITE);
		idCardInput.setHint(hints[1]);
		idCardInput.setBackgroundResource(R.drawable.check_phone_edit);
		idCardInput.setLayoutParams(idCardLayoutParams);
		rootLayout.addView(idCardInput);
	}

	private void addConfirmButton(Context context) {
		confirmButton = new TextView(context);
		confirmButton.setText("确定");
		confirmButton.setTextSize(scale(19));
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setBackgroundResource(R.drawable.login_button);
		confirmButton.setPadding(DisplayUtil.dipToPx(13), DisplayUtil.dipToPx(13), DisplayUtil.dipToPx(13),
				DisplayUtil.dipToPx(13));
		confirmButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 270 dp top margin pushes the button well below the two fields; at density 2 that is
		// 540 px.
		layoutParams.topMargin = (int) (270 * DisplayUtil.density);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		confirmButton.setLayoutParams(layoutParams);
		rootLayout.addView(confirmButton);
	}

	/**
	 * setTextSize takes sp, which Android multiplies by scaledDensity. Dividing by scaledDensity
	 * and multiplying by density makes the text follow dp instead, ignoring the user's font scale.
	 * At density 2 and scaledDensity 2.6, scale(19) is about 14.6 sp, which renders as 38 px, the
	 * same as 19 dp.
	 */
	private float scale(int size) {
		return (size * DisplayUtil.density / DisplayUtil.scaledDensity);
	}

	/**
	 * Exposed so the caller can attach its click listener; the layout sets none itself.
	 */
	public TextView getConfirmButton() {
		return confirmButton;
	}

	@Override
	public View getView() {
		return rootLayout;
	}

	public String getName() {
		return nameInput.getText().toString().trim();
	}

	public String getIdCard() {
		return idCardInput.getText().toString().trim();
	}

}
