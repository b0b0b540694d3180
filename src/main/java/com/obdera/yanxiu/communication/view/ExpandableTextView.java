/*
 * A TextView whose line limit follows one flag: COLLAPSED_LINES (4) while collapsed and no limit
 * while expanded. Both constructors start collapsed, and setExpanded keeps the flag and the limit
 * in step.
 */
package com.obdera.yanxiu.communication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可展开的文字：收起时最多显示 COLLAPSED_LINES 行，点击切换
 */
public class ExpandableTextView extends TextView {

	public static final int COLLAPSED_LINES = 4;

	private boolean expanded;

	public ExpandableTextView(Context context) {
		super(context);
		setMaxLines(COLLAPSED_LINES);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(COLLAPSED_LINES);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		// Integer.MAX_VALUE works as "no limit"; changing the limit triggers a new layout.
		setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
	}

	/**
	 * 文字控件测量出的高度（收起状态下即收起后的高度）
	 */
	public int getTextViewHeight() {
		// Only meaningful after a measure pass; before the first layout this is 0.
		return getMeasuredHeight();
	}
}
