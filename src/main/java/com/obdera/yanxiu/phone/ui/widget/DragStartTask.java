/*
 * Runnable that starts a DragGridView drag: it sets isDrag, vibrates for 50 ms, hides the pressed
 * item and creates the drag image from mDragBitmap at the touch-down point.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.view.View;

class DragStartTask implements Runnable {
	final DragGridView gridView;

	DragStartTask(DragGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void run() {
		gridView.isDrag = true;
		gridView.mVibrator.vibrate(50);
		// 隐藏该Item
		gridView.mStartDragItemView.setVisibility(View.INVISIBLE);
		// 创建拖动镜像
		gridView.createDragImage(gridView.mDragBitmap, gridView.mDownX, gridView.mDownY);
	}
}
