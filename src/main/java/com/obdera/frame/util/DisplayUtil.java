/*
 * Converts design pixels and dp to screen pixels using values copied from ViewUtil when this class
 * is first loaded.
 */
package com.obdera.frame.util;

import android.view.View;

/**
 * 尺寸换算。scale是屏幕相对设计稿的宽度比例, density是屏幕密度。
 */
public class DisplayUtil {

	public static float scale = ViewUtil.scaleX;
	public static float density = ViewUtil.density;
	public static float scaledDensity = ViewUtil.scaledDensity;

	/**
	 * 设计稿像素换算为屏幕像素
	 */
	public static int getPx(int designPx) {
		// Truncates: 100 design px at scale 1.5 gives 150.
		return (int) (designPx * scale);
	}

	/**
	 * dp换算为像素
	 */
	public static int dip2px(float dip) {
		// Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 5, not 4.
		return (int) (dip * density + 0.5f);
	}

	public static int dipToPx(float dip) {
		return dip2px(dip);
	}

	public static void expandTouchArea(View view, int top, int bottom, int left, int right) {
		ViewUtil.expandTouchArea(view, top, bottom, left, right);
	}
}
