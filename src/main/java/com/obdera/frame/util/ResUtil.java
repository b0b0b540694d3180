/*
 * Reads drawables and strings by resource ID through ViewUtil's resources, exposing copies of
 * ViewUtil's scale and density taken when this class loads.
 */
package com.obdera.frame.util;

import android.graphics.drawable.Drawable;

/**
 * 按资源id读取应用资源。scale、density同 {@link ViewUtil#scaleX}、{@link ViewUtil#density}。
 */
public class ResUtil {

	public static float scale = ViewUtil.scaleX;
	public static float density = ViewUtil.density;

	public static Drawable getDrawable(int resId) {
		return ViewUtil.getResources().getDrawable(resId);
	}

	public static String getString(int resId) {
		return ViewUtil.getResources().getString(resId);
	}
}
