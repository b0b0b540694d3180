/*
 * Thin subclass of the PhotoView library widget that only forwards the three standard view
 * constructors, so it can be used under this package's name.
 */
package com.obdera.baseui.picture.imagewidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可双指缩放、拖动的图片控件
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
