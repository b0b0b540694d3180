/*
 * Touch interceptor for WorkShopPopupWindow that consumes touches outside the popup and lets all
 * others through.
 */
package com.obdera.yanxiu.LearningStatistics.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {
	final WorkShopPopupWindow popup;

	OutsideTouchListener(WorkShopPopupWindow popup) {
		this.popup = popup;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true marks the outside touch as handled; returning false leaves other events
		// to the popup's normal processing.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			// 拦截popup外部的触摸事件
			return true;

		}
		return false;
	}

};
