/*
 * Horizontally scrolling row of tabs built from an IndicatorAdapter into one inner LinearLayout,
 * with a ColorScrollBar painted under the selected tab. When the adapter reports a data change,
 * the DataSetObserver rebuilds the tabs and reuses existing child views where the adapter returns
 * them. Selecting a tab by click or by setCurrentItem clamps the index, marks tabs selected,
 * reports full or zero selection to the OnTransitionListener and scrolls to centre the tab. While
 * a pager drags, onPageScrolled stores the page and fraction, feeds partial selection to the two
 * tabs involved and redraws so dispatchDraw can slide the bar between them.
 */
package com.obdera.baseui.indicator.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obdera.baseui.indicator.view.indicator.slidebar.ColorScrollBar;

/**
 * 可横向滚动的标签指示器, 选中标签下绘制滑块
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

	private final LinearLayout tabLayout;
	private IndicatorAdapter adapter;
	private OnItemSelectListener itemSelectListener;
	private OnTransitionListener transitionListener;
	private ColorScrollBar scrollBar;
	private int currentItem;
	private int scrollPosition;
	private float scrollOffset;

	/**
	 * Any change the adapter reports rebuilds the tabs and then reapplies the clamped current
	 * selection.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildTabs();
		}
	};

	public ScrollIndicatorView(Context context) {
		this(context, null);
	}

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the tab row to the view width when the tabs together are
		// narrower than it.
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setAdapter(IndicatorAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		buildTabs();
	}

	@Override
	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.itemSelectListener = listener;
	}

	public void setOnTransitionListener(OnTransitionListener listener) {
		this.transitionListener = listener;
		updateTabs();
	}

	public void setScrollBar(ColorScrollBar scrollBar) {
		this.scrollBar = scrollBar;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		setCurrentItem(item, false);
	}

	@Override
	public void setCurrentItem(int item, boolean anim) {
		int count = tabLayout.getChildCount();
		if (count == 0) {
			currentItem = 0;
			return;
		}
		// Clamps to the existing tabs, so item 7 with 5 tabs selects 4 and -1 selects 0; the bar
		// position is reset so it jumps straight to the new tab.
		currentItem = Math.max(0, Math.min(item, count - 1));
		scrollPosition = currentItem;
		scrollOffset = 0;
		updateTabs();
		View tab = tabLayout.getChildAt(currentItem);
		// Scrolls so the tab sits in the middle: a tab at left 500 and 100 wide in a 400 wide view
		// gives x = 500 - 150 = 350; HorizontalScrollView clamps x to its scroll range, so tabs at
		// either end stop at the edge.
		int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
		if (anim) {
			smoothScrollTo(x, 0);
		} else {
			scrollTo(x, 0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset) {
		// position is the page at the left edge and positionOffset its 0..1 share of the drag; at
		// 0.25, tab position gets 0.75 selection and the next tab gets 0.25.
		scrollPosition = position;
		scrollOffset = positionOffset;
		if (transitionListener != null && position < tabLayout.getChildCount()) {
			transitionListener.onTransition(tabLayout.getChildAt(position), position, 1 - positionOffset);
			if (position + 1 < tabLayout.getChildCount()) {
				transitionListener.onTransition(tabLayout.getChildAt(position + 1), position + 1, positionOffset);
			}
		}
		invalidate();
	}

	private void buildTabs() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Passes the existing child at this index so the adapter may reuse it; if the adapter
			// returns a different view, that view replaces the old one at the same index.
			View old = i < tabLayout.getChildCount() ? tabLayout.getChildAt(i) : null;
			View tab = adapter.getView(i, old, tabLayout);
			if (tab != old) {
				if (old != null) {
					tabLayout.removeViewAt(i);
				}
				tabLayout.addView(tab, i);
			}
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Captured before setCurrentItem so the listener receives both the new and the
					// previous index.
					int preselect = currentItem;
					setCurrentItem(position, true);
					if (itemSelectListener != null) {
						itemSelectListener.onItemSelected(v, position, preselect);
					}
				}
			});
		}
		// Drops tabs left over from a longer previous data set.
		while (tabLayout.getChildCount() > count) {
			tabLayout.removeViewAt(count);
		}
		// Reapplies the selection so it stays in range after the count shrank, and centres it
		// again.
		setCurrentItem(currentItem, false);
	}

	private void updateTabs() {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			// Discrete selected state; it also resets any partial transition values left by a drag
			// to 1 or 0.
			tab.setSelected(i == currentItem);
			if (transitionListener != null) {
				transitionListener.onTransition(tab, i, i == currentItem ? 1 : 0);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The bar is drawn after the children so it lies on top of them.
		super.dispatchDraw(canvas);
		// scrollPosition may point past the last tab after the data shrank, so drawing stops here
		// in that case.
		if (scrollBar == null || scrollPosition >= tabLayout.getChildCount()) {
			return;
		}
		View tab = tabLayout.getChildAt(scrollPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		if (scrollOffset > 0 && scrollPosition + 1 < tabLayout.getChildCount()) {
			View next = tabLayout.getChildAt(scrollPosition + 1);
			// Moves both edges toward the next tab: from [0,100] toward a next tab at [100,250]
			// with offset 0.5 gives [50,175], so the bar changes width as well as position.
			left += (next.getLeft() - left) * scrollOffset;
			right += (next.getRight() - right) * scrollOffset;
		}
		scrollBar.draw(canvas, (int) left, (int) right, getHeight());
	}
}
