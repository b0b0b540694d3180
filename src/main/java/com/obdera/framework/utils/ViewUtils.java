/*
 * Adds wrappers to ViewUtil; context-dependent ones read BaseApplication.appContext, so they need
 * the application to be created first.
 */
package com.obdera.framework.utils;

import android.content.Context;
import android.view.View;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.ViewUtil;

/**
 * 控件工具: 在 {@link ViewUtil} 之外另有扩大点击区域、设置内边距、dp换算
 */
public class ViewUtils extends ViewUtil {

	public static void expandClickArea(View view, int top, int bottom, int left, int right) {
		// Arguments are passed in top, bottom, left, right order, unlike setPadding below.
		expandTouchArea(view, top, bottom, left, right);
	}

	public static void setPadding(View view, int left, int top, int right, int bottom) {
		view.setPadding(left, top, right, bottom);
	}

	public static int dipToPx(int dip) {
		// Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28.
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Context getContext() {
		return BaseApplication.appContext;
	}
}
