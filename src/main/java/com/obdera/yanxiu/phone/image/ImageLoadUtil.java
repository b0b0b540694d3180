/*
 * Shows a network image in an ImageView: it sets the default icon first, then uses a bitmap from
 * BitmapManager's cache if there is one, and otherwise queues a Volley ImageRequest on the
 * application's request queue. The request's two listeners either cache and show the bitmap or
 * show the error icon. The view's tag holds the URL last asked for, and both listeners compare
 * against it, so an older request that finishes late cannot overwrite the image of a newer call on
 * the same view.
 */
package com.obdera.yanxiu.phone.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.yanxiu.phone.util.BitmapManager;

import java.lang.ref.WeakReference;

/**
 * 网络图片加载: 先显示默认图, 再取文件缓存, 没有时从网络下载并存入文件缓存
 */
public class ImageLoadUtil {

	/**
	 * @param url          图片地址, 为空时只显示默认图
	 * @param imageView    显示的控件
	 * @param context      界面已销毁时不再加载
	 * @param defaultIcon  加载前显示的图
	 * @param errorIcon    加载失败时显示的图
	 */
	public static void loadImage(String url, ImageView imageView, WeakReference<Context> context,
			int defaultIcon, int errorIcon) {
		imageView.setImageResource(defaultIcon);
		// 同一控件只显示最后一次请求的图片
		imageView.setTag(url);
		Context ctx = context.get();
		// An empty URL still replaces the tag, so a request still pending for an earlier URL finds
		// the tag changed and the default icon stays.
		if (ctx == null || TextUtils.isEmpty(url)) {
			return;
		}
		Bitmap cached = BitmapManager.getInstance().loadBitmap(url, ctx);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Only URLs starting with http are fetched; any other URL that missed the cache gets the
		// error icon at once.
		if (!url.startsWith("http")) {
			imageView.setImageResource(errorIcon);
			return;
		}
		// Width and height 0 ask Volley for the image at its decoded size, with no scaling;
		// RGB_565 stores two bytes per pixel.
		ImageRequest request = new ImageRequest(url, new LoadedListener(url, imageView, context), 0, 0,
				Bitmap.Config.RGB_565, new FailedListener(url, imageView, errorIcon));
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	static final class LoadedListener implements Response.Listener<Bitmap> {
		final String url;
		final ImageView imageView;
		final WeakReference<Context> context;

		LoadedListener(String url, ImageView imageView, WeakReference<Context> context) {
			this.url = url;
			this.imageView = imageView;
			this.context = context;
		}

		@Override
		public void onResponse(Bitmap bitmap) {
			// The bitmap is cached even when the view has moved on to another URL, as long as the
			// context is still alive; only the display depends on the tag.
			Context ctx = context.get();
			if (ctx != null) {
				BitmapManager.getInstance().saveBitmap(url, bitmap, ctx);
			}
			if (url.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	static final class FailedListener implements Response.ErrorListener {
		final String url;
		final ImageView imageView;
		final int errorIcon;

		FailedListener(String url, ImageView imageView, int errorIcon) {
			this.url = url;
			this.imageView = imageView;
			this.errorIcon = errorIcon;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (url.equals(imageView.getTag())) {
				imageView.setImageResource(errorIcon);
			}
		}
	}
}
