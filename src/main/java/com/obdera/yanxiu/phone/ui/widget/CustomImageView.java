/*
 * Subclass of CircleImageView that adds nothing; it draws the same bordered, center-cropped
 * circle.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 头像控件, 与 CircleImageView 相同的圆形显示
 */
public class CustomImageView extends CircleImageView {

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
