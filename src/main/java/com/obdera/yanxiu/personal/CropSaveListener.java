/*
 * Handles the crop screen's save click. It takes the cropped bitmap, scales it to fit within 160
 * by 160 and stores it under the current user id. It then returns the bitmap to the caller as the
 * "extra-data" extra and finishes.
 */
package com.obdera.yanxiu.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.util.BitmapManager;

import java.io.FileNotFoundException;

/**
 * 保存图片
 */
class CropSaveListener implements View.OnClickListener {

	final CropImageActivity activity;

	CropSaveListener(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Bitmap image = activity.cropView.getCroppedImage();
		// The size bound is kept on the shared BitmapManager instance, so it has to be set before
		// scaleBitmap reads it.
		BitmapManager.getInstance().setMaxSize(160, 160);
		try {
			image = BitmapManager.getInstance().scaleBitmap(image, activity);
			if (image != null) {
				BitmapManager.getInstance().saveBitmap(SessionState.getUid(),
						image, activity);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("extra-data", image);
		intent.putExtras(bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
