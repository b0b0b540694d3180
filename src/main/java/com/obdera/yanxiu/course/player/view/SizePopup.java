/*
 * Inflates the font size popup, wires its four buttons to one listener, and maps the stored text
 * size back to a display name.
 */
package com.obdera.yanxiu.course.player.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdera.classroom.cdelplayer.PaperSetting;
import com.obdera.yanxiu.R;

/**
 * 讲义字号浮层：四个按钮的 tag 是字号百分比（70、100、130、160）。
 */
public class SizePopup extends PopupWindow {

	/**
	 * SIZES, NAMES and IDS are parallel arrays: index i of each describes the same choice.
	 */
	private static final int[] SIZES = {70, 100, 130, 160};
	private static final String[] NAMES = {"小", "中", "大", "超大"};
	private static final int[] IDS = {R.id.size_small, R.id.size_middle, R.id.size_big, R.id.size_huge};

	public SizePopup(Context context, View.OnClickListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.player_size_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int id : IDS) {
			getContentView().findViewById(id).setOnClickListener(listener);
		}
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}

	/** 当前讲义字号的名称 */
	public static String getSizeText() {
		int size = PaperSetting.getTextSize();
		for (int i = 0; i < SIZES.length; i++) {
			if (SIZES[i] == size) {
				return NAMES[i];
			}
		}
		// Example: a stored size of 130 returns NAMES[2], while a size missing from SIZES, such as
		// 90, falls back to NAMES[1] like 100 does.
		return NAMES[1];
	}
}
