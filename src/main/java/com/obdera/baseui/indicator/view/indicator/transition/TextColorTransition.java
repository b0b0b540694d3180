/*
 * Sets a TextView's text colour by interpolating each ARGB channel between the unselected and
 * selected colours by the given fraction; other view types are left unchanged.
 */
package com.obdera.baseui.indicator.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.indicator.view.indicator.Indicator;

/**
 * 标签文字颜色随选中程度在未选中色与选中色之间过渡
 */
public class TextColorTransition implements Indicator.OnTransitionListener {

	private int selectColor;
	private int unselectColor;

	public TextColorTransition setColor(int selectColor, int unselectColor) {
		this.selectColor = selectColor;
		this.unselectColor = unselectColor;
		return this;
	}

	@Override
	public void onTransition(View view, int position, float selectPercent) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(blend(unselectColor, selectColor, selectPercent));
		}
	}

	private static int blend(int from, int to, float percent) {
		// The unsigned shift keeps alpha in 0..255 even when the colour int is negative because
		// alpha's top bit is set.
		int a = channel(from >>> 24, to >>> 24, percent);
		int r = channel((from >> 16) & 0xff, (to >> 16) & 0xff, percent);
		int g = channel((from >> 8) & 0xff, (to >> 8) & 0xff, percent);
		int b = channel(from & 0xff, to & 0xff, percent);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	private static int channel(int from, int to, float percent) {
		// Rounded linear step between the two channel values, so going from 0 to 255 at 0.5 gives
		// 128.
		return Math.round(from + (to - from) * percent);
	}
}
