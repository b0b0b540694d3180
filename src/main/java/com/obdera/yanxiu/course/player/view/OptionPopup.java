/*
 * Inflates the colour popup at full width, attaches one listener to all four colour buttons, and
 * lets a touch outside close it.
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
 * 讲义背景色浮层：四个按钮的 tag 是颜色值（白、橙、浅绿、浅蓝）。
 */
public class OptionPopup extends PopupWindow {

	/**
	 * Every id here has to exist in the inflated layout, or findViewById returns null and the
	 * constructor throws.
	 */
	private static final int[] IDS = {R.id.color_white, R.id.color_orange, R.id.color_green, R.id.color_blue};

	public OptionPopup(Context context, View.OnClickListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.player_option_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int id : IDS) {
			getContentView().findViewById(id).setOnClickListener(listener);
		}
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}
}
