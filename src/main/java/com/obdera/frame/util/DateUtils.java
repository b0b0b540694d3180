/*
 * Two aliases that both forward to DateUtil.format with the same fixed pattern.
 */
package com.obdera.frame.util;

import java.util.Date;

/**
 * 同 {@link DateUtil}
 */
public class DateUtils {

	public static String format(Date date) {
		return DateUtil.format(date);
	}

	public static String formatDate(Date date) {
		return DateUtil.format(date);
	}
}
