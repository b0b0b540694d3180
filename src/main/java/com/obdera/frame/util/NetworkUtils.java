/*
 * Alias methods that forward to NetUtil: the three availability names all call isConnected and the
 * two Wi-Fi names call isWifi, adding no logic.
 */
package com.obdera.frame.util;

import android.content.Context;

/**
 * 同 {@link NetUtil}
 */
public class NetworkUtils {

	public static boolean isConnected(Context context) {
		return NetUtil.isConnected(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetUtil.isConnected(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return NetUtil.isConnected(context);
	}

	public static boolean isWifi(Context context) {
		return NetUtil.isWifi(context);
	}

	public static boolean isWifiConnected(Context context) {
		return NetUtil.isWifi(context);
	}
}
