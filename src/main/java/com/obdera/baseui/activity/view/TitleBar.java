package com.obdera.baseui.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.baseui.activity.config.ActivityToolbarConfig;

/**
 * 标准标题栏: 左按钮(返回)、居中标题、右按钮(默认隐藏)
 */
public class TitleBar extends RelativeLayout implements ActivityToolbarConfig {

	private TextView leftButton;
	private TextView titleView;
	private TextView rightButton;

	public TitleBar(Context context) {
		super(context);
		setBackgroundResource(R.color.baseui_title_bg);
		LayoutInflater.from(context).inflate(R.layout.baseui_title_bar, this, true);
		leftButton = (TextView) findViewById(R.id.bar_left_btn);
		titleView = (TextView) findViewById(R.id.bar_title);
		rightButton = (TextView) findViewById(R.id.bar_right_btn);
	}

	@Override
	public TitleBar getTitleBar() {
		return this;
	}

	public TextView getLeftButton() {
		return leftButton;
	}

	public TextView leftButton() {
		return leftButton;
	}

	public TextView getBackButton() {
		return leftButton;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getTitleText() {
		return titleView;
	}

	public TextView titleText() {
		return titleView;
	}

	public TextView getRightButton() {
		return rightButton;
	}

	public TextView rightButton() {
		return rightButton;
	}

	public View getTitleBarView() {
		return this;
	}
}
