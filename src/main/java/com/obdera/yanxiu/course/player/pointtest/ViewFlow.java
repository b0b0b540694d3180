/*
 * A FrameLayout that shows only the child at mCurrentAdapterIndex, and registers a layout listener
 * after every configuration change.
 */
package com.obdera.yanxiu.course.player.pointtest;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 逐页显示子视图，一次只显示 mCurrentAdapterIndex 那一页；转屏后布局完成时重新定位到该页。
 */
public class ViewFlow extends FrameLayout {

	int mCurrentAdapterIndex;
	ViewTreeObserver.OnGlobalLayoutListener orientationChangeListener = new ViewFlowLayoutListener(this);

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelection(int position) {
		// Every other child is set GONE; a position outside the child range hides all children but
		// is still stored.
		mCurrentAdapterIndex = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Registered on each configuration change; the listener was given this view when it was
		// created.
		getViewTreeObserver().addOnGlobalLayoutListener(orientationChangeListener);
	}
}
