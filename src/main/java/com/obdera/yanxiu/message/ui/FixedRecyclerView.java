/*
 * A RecyclerView that also reports upward scrolling as possible while its first visible child sits
 * partly above the top edge. A parent that checks this, such as a pull-to-refresh layout, then
 * does not take the gesture before the list is fully at its top. Downward checks are passed to the
 * superclass unchanged.
 */
package com.obdera.yanxiu.message.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

@SuppressLint("NewApi")
public class FixedRecyclerView extends RecyclerView {
	public FixedRecyclerView(Context context) {
		super(context);
	}
	public FixedRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FixedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@SuppressLint("NewApi")
	@Override
	public boolean canScrollVertically(int direction) {
		// upward: also scrollable while the first child sits partly above the top
		if (direction < 1) {
			boolean original = super.canScrollVertically(direction);
			 // Example: if the first child's top is -12 px, this returns true even when the
			 // superclass says false; with no children it falls back to the superclass answer.
			 if (original || (getChildAt(0) != null&&(getChildAt(0) .getTop())<0)) {
				return true;
			} else if (!original) {
				return false;
			}
		} else {
			return super.canScrollVertically(direction);
		}
		return super.canScrollVertically(direction);
	}
}
