/*
 * Shared static debounce. Every call, even a rejected one, moves lastClickTime forward, so quick
 * taps on any button count against each other.
 */
package com.obdera.framework.utils;

/**
 * 防止重复点击: 距上次点击不足间隔时返回true
 */
public class ClickUtils {

	private static final long DEFAULT_INTERVAL = 500;

	private static long lastClickTime;

	public static boolean isFastClick() {
		return isFastClick(DEFAULT_INTERVAL);
	}

	public static synchronized boolean isFastClick(long interval) {
		long now = System.currentTimeMillis();
		// With a 500 ms interval, clicks at 1000 and 1300 ms make the second one fast; a third at
		// 1700 is fast too, measured from 1300.
		boolean fast = now - lastClickTime < interval;
		lastClickTime = now;
		return fast;
	}

	public static boolean isFastDoubleClick() {
		return isFastClick(DEFAULT_INTERVAL);
	}
}
