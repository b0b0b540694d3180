/*
 * A ScrollView that, on each scroll change, compares the bottom of its last child with the bottom
 * of the visible area. When the two coincide it calls the listener set through setOnScrollToBottom
 * with true, instead of passing the change on to ScrollView.
 */
package com.obdera.yanxiu.communication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.obdera.yanxiu.communication.listener.OnScrollToBottomListener;

public class MyScrollView extends ScrollView {
	private OnScrollToBottomListener onScrollToBottom;
	
	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Notify the listener once the last child's bottom lines up with the visible bottom
		View view = getChildAt(getChildCount() - 1);
		int scrollViewHeight = getHeight();
		int scrollContentHeight = view.getBottom();
		// This is the distance still scrollable below the viewport. For example, content bottom
		// 1500, height 600 and scrollY 900 give 0. Only an exact 0 counts as the bottom.
		int scrollSpace = scrollContentHeight - (scrollViewHeight + getScrollY());
		if(scrollSpace == 0){
			if(onScrollToBottom!=null){
				onScrollToBottom.onScrollToBottom(true);
			}
		} else {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}
	
	public void setOnScrollToBottom(OnScrollToBottomListener onScrollToBottom) {
		this.onScrollToBottom = onScrollToBottom;
	}
	

}
