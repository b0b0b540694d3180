/*
 * Row view with a black text label on the left, a CheckBox on the right and a one-pixel grey
 * divider underneath, all built in code in the constructor. initView adds them in that order. The
 * divider is positioned by the CheckBox id and stays hidden until showLine is called. Callers
 * reach the label and box through getTextView and getCheckBox.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.startup.ui.BaseRelativeLayout;

/**
 * 带CheckBox的Item
 * 
 */
public class CheckItemView extends BaseRelativeLayout {
	TextView name;
	CheckBox checkBox;
	View line;
	/**
	 * Id given to the CheckBox so the divider can be placed below it with a RelativeLayout BELOW
	 * rule.
	 */
	private static final int ID_CHECKBOX = 234;

	public CheckItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context mContext) {
		initName(mContext);
		initCheckbox(mContext);
		initLine(mContext);
	}

	/**
	 * 内容
	 * 
	 * @param mContext
	 */
	private void initName(Context mContext) {
		name = new TextView(mContext);
		name.setTextColor(Color.BLACK);
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mLayoutParams.setMargins(getIntForScalX(15), getIntForScalX(12), 0, getIntForScalX(12));
		name.setLayoutParams(mLayoutParams);
		this.addView(name);
	}

	/**
	 * 分隔线
	 * 
	 * @param mContext
	 */
	private void initLine(Context mContext) {
		line = new View(mContext);
		line.setVisibility(View.GONE);
		line.setBackgroundColor(Color.parseColor("#DEDEDE"));
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// Placed beneath the CheckBox through ID_CHECKBOX, which initCheckbox has already assigned
		// by the time initView gets here.
		mLayoutParams.addRule(RelativeLayout.BELOW, ID_CHECKBOX);
		line.setLayoutParams(mLayoutParams);
		this.addView(line);
	}

	/**
	 * The only way to reveal the divider; no method hides it again, so once shown it stays visible
	 * for the life of the row.
	 */
	public void showLine() {
		line.setVisibility(View.VISIBLE);
	}

	/**
	 * 复选框
	 * 
	 * @param mContext
	 */
	private void initCheckbox(Context mContext) {
		checkBox = new CheckBox(mContext);
		checkBox.setId(ID_CHECKBOX);
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParams.setMargins(0, getIntForScalX(12), getIntForScalX(15), getIntForScalX(12));
		mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		checkBox.setLayoutParams(mLayoutParams);
		this.addView(checkBox);
	}

	public TextView getTextView() {
		return name;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

}
