/*
 * Formats dates with one fixed pattern in the China locale.
 */
package com.obdera.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化: 接口参数time/ptime与数据库时间都用 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {

	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String format(Date date) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
	}
}
