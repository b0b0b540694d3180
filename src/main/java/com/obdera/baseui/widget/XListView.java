/*
 * Subclass that forwards the three view constructors and adds no behaviour; OnXListViewListener
 * and XListViewListener both extend IXListViewListener unchanged, so an implementation of either
 * can be passed wherever the base listener is expected.
 */
package com.obdera.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载更多的ListView, 即 {@link com.obdera.frame.widget.XListView}, 另带本包调用者使用的回调名
 */
public class XListView extends com.obdera.frame.widget.XListView {

	public interface OnXListViewListener extends IXListViewListener {
	}

	public interface XListViewListener extends IXListViewListener {
	}

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
