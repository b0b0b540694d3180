/*
 * Inflates the speed popup at wrap-content size, and sends clicks from the background layout and
 * all six speed buttons to a single listener.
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
 * 倍速选择浮层：0.8x 到 1.8x 六个按钮和背景（点背景关闭）交给同一个监听器。
 */
public class SpeedPopup extends PopupWindow {

	/**
	 * The first id is the container layout, not a speed button, so the listener has to check ids
	 * to tell a dismiss tap from a speed choice.
	 */
	private static final int[] IDS = {R.id.speedbutton_layout, R.id.speed_btn_half, R.id.speed_btn_one,
			R.id.speed_btn_two, R.id.speed_btn_three, R.id.speed_btn_four, R.id.speed_btn_five};

	public SpeedPopup(Context context, View.OnClickListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.player_speed_popup, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int id : IDS) {
			getContentView().findViewById(id).setOnClickListener(listener);
		}
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}
}
