/*
 * Runnable that scrolls a DragGridView while a dragged item sits past a border, reposting
 * gridView.mScrollRunnable every 25 ms until the drag point is back between the borders.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.view.View;

class AutoScrollTask implements Runnable {
	final DragGridView gridView;

	AutoScrollTask(DragGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void run() {
		int scrollY;
		// Past mUpScrollBorder the item's target top offset drops by 80 px, below
		// mDownScrollBorder it rises by 80, and between them the offset is 0 and pending posts are
		// removed.
		if (gridView.moveY > gridView.mUpScrollBorder) {
			scrollY = -80;
			gridView.mHandler.postDelayed(gridView.mScrollRunnable, 25);
		} else if (gridView.moveY < gridView.mDownScrollBorder) {
			scrollY = 80;
			gridView.mHandler.postDelayed(gridView.mScrollRunnable, 25);
		} else {
			scrollY = 0;
			gridView.mHandler.removeCallbacks(gridView.mScrollRunnable);
		}

		gridView.onSwapItem(gridView.moveX, gridView.moveY);

		// Child index is the adapter position minus the first visible position, e.g. position 12
		// with 9 first visible gives child 3.
		View dragView = gridView.getChildAt(gridView.mDragPosition - gridView.getFirstVisiblePosition());
		gridView.smoothScrollToPositionFromTop(gridView.mDragPosition, dragView.getTop() + scrollY);
	}
}
