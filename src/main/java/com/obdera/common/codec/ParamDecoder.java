/*
 * Decodes a Base64 server parameter into UTF-8 text.
 */
package com.obdera.common.codec;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 服务器返回参数的解码
 */
public class ParamDecoder {

	/**
	 * Base64解码为UTF-8字符串
	 */
	public static String decode(String value) {
		// Malformed Base64 makes Base64.decode throw IllegalArgumentException; for example "aGk="
		// decodes to "hi".
		return new String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8"));
	}
}
