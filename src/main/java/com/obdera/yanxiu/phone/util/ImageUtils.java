/*
 * Loads head images through ImageLoadUtil just as ImageLoader does, but takes a plain Context and
 * wraps it in a new WeakReference on each call. loadHeadImage goes through loadImage, so a change
 * to loadImage changes both.
 */
package com.obdera.yanxiu.phone.util;

import android.content.Context;
import android.widget.ImageView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.image.ImageLoadUtil;

import java.lang.ref.WeakReference;

/**
 * 用户头像显示
 */
public class ImageUtils {

	/**
	 * 显示用户 uid 的头像 url; 缓存按 url 区分, 所以 uid 不参与加载
	 */
	public static void loadHeadImage(Context context, ImageView imageView, String uid, String url) {
		loadImage(context, imageView, uid, url);
	}

	public static void loadImage(Context context, ImageView imageView, String uid, String url) {
		ImageLoadUtil.loadImage(url, imageView, new WeakReference<Context>(context),
				R.drawable.headsculpture, R.drawable.headsculpture);
	}
}
