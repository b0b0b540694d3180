/*
 * ListView that owns a PullListHelper; the helper adds the header and footer while it is being
 * built. Public methods forward to the helper. onTouchEvent gives the helper first pick and falls
 * back to ListView's handling, and computeScroll moves the helper's spring-back animation forward.
 * Callers report finished work through stopRefresh and stopLoadMore.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 支持下拉刷新、上拉加载更多的ListView。列表头占位置0, 数据项从位置1开始。
 */
public class XListView extends ListView {

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * The field initializer runs after the super constructor, so the list's context exists, and
	 * the header and footer are added before a caller can set an adapter.
	 */
	private final PullListHelper helper = new PullListHelper(this);

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置回调; keys标识列表, 用于保存与显示"上次更新"时间
	 */
	public void setXListViewListener(IXListViewListener listener, Object... keys) {
		helper.setListener(listener, keys);
	}

	public void setPullRefreshEnable(boolean enable) {
		helper.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		helper.setPullLoadEnable(enable);
	}

	public void stopRefresh() {
		helper.stopRefresh();
	}

	public void stopLoadMore() {
		helper.stopLoadMore();
	}

	/**
	 * 加载数据时显示刷新头
	 */
	public void showProgressTitle() {
		helper.showProgress();
	}

	/**
	 * Same as stopRefresh, so it also saves the refresh time if showProgressTitle had been called.
	 */
	public void hiddenProgressTitle() {
		stopRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the helper returns false, including for the first pull move rewritten to CANCEL,
		// ListView handles the event.
		return helper.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		helper.computeScroll();
		super.computeScroll();
	}
}
