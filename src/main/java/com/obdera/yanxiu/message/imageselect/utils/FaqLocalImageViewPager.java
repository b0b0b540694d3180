/*
 * A ViewPager for browsing images that treats an IllegalArgumentException thrown while
 * intercepting a touch as "not intercepted", so the gesture does not crash the app.
 */
package com.obdera.yanxiu.message.imageselect.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览分页：缩放中的图片多指操作时 ViewPager 可能抛出 IllegalArgumentException，这里吞掉
 */
public class FaqLocalImageViewPager extends ViewPager {

	public FaqLocalImageViewPager(Context context) {
		super(context);
	}

	public FaqLocalImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event to the child view.
			return false;
		}
	}
}
