/*
 * Checks only the shape of an ID string: exactly 18 characters, the first seventeen ASCII digits
 * and the last a digit or X/x; the last character is not compared against the others.
 */
package com.obdera.yanxiu.phone.ui;

public class IdCardValidator {
	public static boolean isIdCard(String s) {
		boolean validation = false;
		// A null argument throws NullPointerException here.
		int len = s.length();
		if (len == 18) {
			String idcard_num = s.substring(0, len - 1);
			String idcard_num_mark = s.substring(len - 1, len);
			if (isDigits(idcard_num)) {
				if (isDigits(idcard_num_mark) || idcard_num_mark.equals("X")|| idcard_num_mark.equals("x")) {
					validation = true;
				}
			}
		}
		return validation;
	}

	public static boolean isDigits(String s) {
		boolean validation = true;
		int len = s.length();
		// Scans from the end and returns at the first non-digit; an empty string returns true.
		while (--len >= 0) {
			char ch = s.charAt(len);
			if (ch < '0' || ch > '9') {
				validation = false;
				return validation;
			}
		}
		return validation;
	}
}
