/*
 * Expandable list that forwards all pull-to-refresh and load-more work to one PullListHelper bound
 * to this view; the public methods only delegate, and touch and scroll events pass through the
 * helper before the list's own handling.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 支持下拉刷新、上拉加载更多的ExpandableListView, 与 {@link XListView} 相同的用法
 */
public class EListView extends ExpandableListView {

	/** 同 {@link XListView.IXListViewListener} */
	public interface OnXListViewListener extends XListView.IXListViewListener {
	}

	private final PullListHelper helper = new PullListHelper(this);

	public EListView(Context context) {
		super(context);
	}

	public EListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Extra keys are handed to the helper unchanged.
	 */
	public void setXListViewListener(XListView.IXListViewListener listener, Object... keys) {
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

	public void showProgressTitle() {
		helper.showProgress();
	}

	public void hiddenProgressTitle() {
		// Ending the progress title is the same as stopping a refresh.
		stopRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the helper consumes the event, the list's own touch handling is skipped.
		return helper.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Helper runs first, then the normal list scroll.
		helper.computeScroll();
		super.computeScroll();
	}
}
