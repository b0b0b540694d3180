/*
 * Subclass that adds no behaviour: it forwards the three view constructors, and
 * OnEListViewListener only extends the frame's IXListViewListener so callers here can use that
 * name.
 */
package com.obdera.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新的ExpandableListView, 即 {@link com.obdera.frame.widget.EListView}, 另带本包调用者使用的回调名
 */
public class EListView extends com.obdera.frame.widget.EListView {

	public interface OnEListViewListener extends com.obdera.frame.widget.XListView.IXListViewListener {
	}

	public EListView(Context context) {
		super(context);
	}

	public EListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
