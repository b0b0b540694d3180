/*
 * Lets the user crop a picture to a square before returning it. onCreate builds the crop view and
 * buttons, loadImage decodes the image named by the launching intent, and the confirm button is
 * then bound to CropSaveListener. The intent's "type" extra picks the source: "camera" supplies a
 * file path and "gallery" supplies the picker's result intent. CropLayoutListener spaces the two
 * buttons once after the first layout, and CropCancelListener closes the screen. The decoded
 * bitmap is kept in a field so onDestroy can recycle it.
 */
package com.obdera.yanxiu.personal;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.ImageView;

import com.obdera.frame.util.ViewUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.ui.cropper.CropImageView;
import com.obdera.yanxiu.phone.util.BitmapManager;
import com.obdera.yanxiu.phone.util.DrawableSelector;

import java.io.FileNotFoundException;

/**
 * Activity-图像裁切页 选择图像的结果为:1.来自拍照.2来自图库
 *
 */
public class CropImageActivity extends Activity {

	/**
	 * Decoded source image; it stays null if decoding fails or the type is unknown, and the crop
	 * view is then left empty.
	 */
	private Bitmap bitmap;
	private int aspectRatioX = 10;
	private int aspectRatioY = 10;
	CropImageView cropView;
	ImageView cropButton;
	ImageView cancelButton;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("ASPECT_RATIO_X", aspectRatioX);
		outState.putInt("ASPECT_RATIO_Y", aspectRatioY);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
		aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
	}

	private void initViews() {
		cropView = (CropImageView) findViewById(R.id.CropImageView);
		// Fixed aspect ratio keeps the crop box proportional; the last setAspectRatio call here
		// sets it to 10:10, a square.
		cropView.setFixedAspectRatio(true);
		cropView.setAspectRatio(aspectRatioX, aspectRatioY);
		cropView.setGuidelines(CropImageView.GUIDELINES_OFF);
		cropView.setAspectRatio(10, 10);
		cropButton = (ImageView) findViewById(R.id.btn_crop);
		cancelButton = (ImageView) findViewById(R.id.btn_cancel);

		// Each button gets a state list built from a normal and a pressed drawable, so it shows
		// the pressed image while touched.
		cropButton.setImageDrawable(DrawableSelector.createStateList(
				getResources().getDrawable(R.drawable.photo_btn_ok_normal),
				getResources().getDrawable(R.drawable.photo_btn_ok_pressed)));
		cancelButton.setImageDrawable(DrawableSelector.createStateList(
				getResources().getDrawable(R.drawable.photo_btn_cancel_normal),
				getResources().getDrawable(R.drawable.photo_btn_cancel_pressed)));
		// Button widths are only known after layout, so the spacing waits for a global-layout
		// callback.
		cropButton.getViewTreeObserver().addOnGlobalLayoutListener(new CropLayoutListener(this));
		cancelButton.setOnClickListener(new CropCancelListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Content is set only after the window feature request, because Android rejects that
		// request once content exists.
		setContentView(R.layout.crop_layout);
		// initViews must run before loadImage, which hands the decoded bitmap to cropView.
		initViews();
		loadImage();
		bindCropButton();
	}

	private void bindCropButton() {
		cropButton.setOnClickListener(new CropSaveListener(this));
	}

	private void loadImage() {
		int orientation = 0;
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		BitmapManager bmpManager = BitmapManager.getInstance();
		// Sets the screen width and height as the decoder's maximum size before either branch
		// decodes.
		bmpManager.setMaxSize(ViewUtil.screenWidth, ViewUtil.screenHeight);

		// The launching intent must supply a "type" extra; a null type throws here, and any value
		// other than "camera" or "gallery" loads nothing.
		if (type.equals("camera")) {
			String path = intent.getStringExtra("path");
			try {
				// A camera photo's rotation comes from its EXIF data; if the file is missing, the
				// exception is logged and bitmap stays null.
				orientation = BitmapManager.readExifRotation(path);
				bitmap = bmpManager.decodeFile(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (type.equals("gallery")) {
			try {
				Intent data = (Intent) intent.getParcelableExtra("intent");
				Uri uri = data.getData();
				Bundle extras = data.getExtras();
				if (extras != null) {
					// A bitmap returned under "data" is used directly and its orientation is not
					// read; the URI is decoded only when that bitmap is missing.
					this.bitmap = (Bitmap) extras.get("data");
					if (bitmap == null && uri != null) {
						orientation = readOrientation(uri);
						this.bitmap = bmpManager.decodeUri(uri, this);
					}
				} else {
					if (uri != null) {
						orientation = readOrientation(uri);
						this.bitmap = bmpManager.decodeUri(uri, this);
					}
				}
			} catch (Exception ex) {
				// Any failure while reading the gallery result is logged and leaves bitmap null.
				ex.printStackTrace();
			}
		}

		if (bitmap != null) {
			cropView.setImageBitmap(bitmap);
		}
		// Rotation is applied after the bitmap is set and skipped for 0; for example, an
		// orientation of 90 rotates the image by 90.
		if (orientation != 0) {
			cropView.rotateImage(orientation);
		}
	}

	/**
	 * Reads the orientation of the image from an {@link Uri}
	 *
	 * @param imageUri The image {@link Uri} that will be read
	 * @return The orientation, or 0 if it cannot be read
	 */
	private int readOrientation(Uri imageUri) {
		// Queries the image's content row and parses its ORIENTATION column; rotation stays 0 when
		// the cursor is null or empty, lacks the column, holds an empty value or holds a
		// non-number.
		int rotation = 0;

		Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
		if (cursor != null) {
			String orientationStr = null;
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
			if (cursor.moveToFirst() && columnIndex >= 0) {
				orientationStr = cursor.getString(columnIndex);
			}
			if (orientationStr != null && !"".equals(orientationStr)) {
				try {
					rotation = Integer.parseInt(orientationStr);
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			cursor.close();
		}

		return rotation;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the bitmap only if it exists and is not already recycled, then requests a
		// garbage collection.
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
		}
		System.gc();
	}
}
