/*
 * Spaces the crop screen's confirm and cancel buttons evenly once the layout has measured them.
 */
package com.obdera.yanxiu.personal;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.obdera.frame.util.ViewUtil;

/**
 * Activity-图像裁切页_布局监听器
 */
class CropLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CropImageActivity cropActivity;

	CropLayoutListener(CropImageActivity activity) {
		this.cropActivity = activity;
	}

	@Override
	public void onGlobalLayout() {
		int distance;
		RelativeLayout.LayoutParams params_crp = (RelativeLayout.LayoutParams) cropActivity.cropButton
				.getLayoutParams();
		RelativeLayout.LayoutParams params_cel = (RelativeLayout.LayoutParams) cropActivity.cancelButton
				.getLayoutParams();
		// The gap is a quarter of the screen width left over after three button widths, e.g. (1080
		// - 3 × 200) / 4 = 120; it becomes the confirm button's right margin and the cancel
		// button's left margin.
		distance = (ViewUtil.screenWidth - cropActivity.cropButton
				.getMeasuredWidth() * 3) / 4;
		params_cel.leftMargin = params_crp.rightMargin = distance;
		// Removing itself makes the spacing run only on the first layout pass.
		cropActivity.cropButton.getViewTreeObserver().removeGlobalOnLayoutListener(
				this);
	}
}
