/*
 * Computes screen size, density and design scale once in a static block, supplies resources even
 * before the application context exists, and offers touch-area, root-view and scaled-drawable
 * helpers; DisplayUtil and ResUtil copy its fields.
 */
package com.obdera.frame.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.frame.activity.BaseApplication;

/**
 * 屏幕参数与视图工具。scaleX/scaleY是屏幕相对设计稿(720x1280像素)的宽高比例。
 */
public class ViewUtil {

	/** 设计稿宽高(像素) */
	public static final int DESIGN_WIDTH = 720;
	public static final int DESIGN_HEIGHT = 1280;

	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	public static float scaledDensity;
	public static float scaleX;
	public static float scaleY;

	static {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Taking min and max keeps width on the short side whatever the orientation when the class
		// loads.
		screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
		density = dm.density;
		scaledDensity = dm.scaledDensity;
		// A 1080-pixel short side gives 1080 / 720 = 1.5.
		scaleX = screenWidth / (float) DESIGN_WIDTH;
		scaleY = screenHeight / (float) DESIGN_HEIGHT;
	}

	static Resources getResources() {
		if (BaseApplication.appContext != null) {
			return BaseApplication.appContext.getResources();
		}
		// Falls back to system resources when the application context is unset, and the static
		// block then uses their metrics too.
		return Resources.getSystem();
	}

	/**
	 * 扩大视图的点击区域(像素), 由父视图的TouchDelegate实现
	 */
	public static void expandTouchArea(final View view, final int top, final int bottom, final int left,
			final int right) {
		final View parent = (View) view.getParent();
		if (parent == null) {
			return;
		}
		// Posted so the hit rectangle is read after the view has been laid out; a parent holds one
		// delegate, so a later call for a sibling replaces this one.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				view.getHitRect(bounds);
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}

	public static void enlargeTouchArea(View view, int top, int bottom, int left, int right) {
		expandTouchArea(view, top, bottom, left, right);
	}

	/**
	 * Activity内容区的根视图(setContentView设置的视图)
	 */
	public static View getRootView(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * 按宽度比例scaleX缩放的图片资源
	 */
	public static Drawable getScaledDrawable(int resId) {
		Resources res = getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		if (bitmap == null) {
			return res.getDrawable(resId);
		}
		// Both sides use scaleX to keep the aspect ratio; at least 1 pixel, since
		// createScaledBitmap rejects zero sizes.
		int width = Math.max(1, (int) (bitmap.getWidth() * scaleX));
		int height = Math.max(1, (int) (bitmap.getHeight() * scaleX));
		BitmapDrawable drawable = new BitmapDrawable(res, Bitmap.createScaledBitmap(bitmap, width, height, true));
		// Matches the drawable's density to the display so the scaled pixels are drawn as they
		// are.
		drawable.setTargetDensity(res.getDisplayMetrics());
		return drawable;
	}
}
