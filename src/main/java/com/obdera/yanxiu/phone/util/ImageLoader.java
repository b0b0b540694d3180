/*
 * Forwards the URL, the view and the weakly held context to ImageLoadUtil.loadImage, passing the
 * headsculpture drawable for both of the last two arguments.
 */
package com.obdera.yanxiu.phone.util;

import android.content.Context;
import android.widget.ImageView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.image.ImageLoadUtil;

import java.lang.ref.WeakReference;

/**
 * 头像加载, 默认和失败时显示默认头像
 */
public class ImageLoader {

	public static void loadImage(String url, ImageView imageView, WeakReference<Context> context) {
		ImageLoadUtil.loadImage(url, imageView, context, R.drawable.headsculpture, R.drawable.headsculpture);
	}
}
