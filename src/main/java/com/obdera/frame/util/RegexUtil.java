/*
 * Validates a mobile number against one pattern after trimming, so " 12345678901 " matches and
 * null gives false.
 */
package com.obdera.frame.util;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexUtil {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/**
	 * 中国大陆手机号: 1开头的11位数字
	 */
	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}
}
