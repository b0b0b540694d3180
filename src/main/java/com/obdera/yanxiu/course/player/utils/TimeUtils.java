/*
 * Formats a count of seconds as mm:ss or hh:mm:ss strings, with every field padded to two digits.
 */
package com.obdera.yanxiu.course.player.utils;

import android.app.Activity;

import java.util.ArrayList;

public class TimeUtils {
	public static ArrayList<Activity> activities = new ArrayList();

	/**
	 * 时间转换
	 * */
	public static String formatMs(int second) {
		// Zero and negative values give the zero string. Example: 125 is under an hour, so the
		// result is 02:05. For 3725, hour is 1, minute is 62-60=2 and seconds is 3725-3600-120=5,
		// which gives 01:02:05.
		if (second <= 0)
			return "00:00";
		if (second / 60 < 60)
			return padTwoDigits(second / 60) + ":" + padTwoDigits(second % 60);
		int hour = second / 3600;
		if (hour > 99)
			return "99:59:59";
		int minute = second / 60 - hour * 60;
		int seconds = second - hour * 3600 - minute * 60;
		return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":"
				+ padTwoDigits(seconds);
	}

	/**
	 * Only values from 0 to 9 get a leading zero. Negative values and values of 10 or more come
	 * back unchanged, for example 7 gives 07 and 123 gives 123.
	 */
	public static String padTwoDigits(int num) {
		return ((num < 0) || (num >= 10)) ? ("" + num) : ("0" + Integer
				.toString(num));
	}

	public static String formatHms(int second) {
		if (second <= 0)
			return "00:00:00";
		// Unlike formatMs, this always returns three fields, so 125 becomes 00:02:05.
		if (second / 60 < 60)
			return "00:" + padTwoDigits(second / 60) + ":"
					+ padTwoDigits(second % 60);
		int hour = second / 3600;
		if (hour > 99)
			return "99:59:59";
		int minute = second / 60 - hour * 60;
		int seconds = second - hour * 3600 - minute * 60;
		return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":"
				+ padTwoDigits(seconds);
	}
}
