/*
 * Finishes the crop screen on a cancel-button click without setting a result, so the caller
 * receives the default cancelled result.
 */
package com.obdera.yanxiu.personal;

import android.view.View;

/**
 * Activity-图像裁切页_取消按钮监听器
 */
class CropCancelListener implements View.OnClickListener {
	final CropImageActivity cropActivity;

	CropCancelListener(CropImageActivity activity) {
		this.cropActivity = activity;
	}

	@Override
	public void onClick(View v) {
		cropActivity.finish();
	}
}
