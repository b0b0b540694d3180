/*
 * Converts duration text to whole seconds; each colon part shifts the total by 60, so "1:02:03"
 * gives 3723.
 */
package com.obdera.frame.util;

/**
 * 文本解析
 */
public class ParseUtils {

	/**
	 * 时长文字转为秒: "时:分:秒"、"分:秒"或秒数(可带小数); 无法解析时抛出NumberFormatException
	 */
	public static long parseSeconds(String text) {
		String value = text.trim();
		if (value.indexOf(':') < 0) {
			return (long) Double.parseDouble(value);
		}
		long seconds = 0;
		for (String part : value.split(":")) {
			// Fractions are truncated per part before adding.
			seconds = seconds * 60 + (long) Double.parseDouble(part.trim());
		}
		return seconds;
	}
}
