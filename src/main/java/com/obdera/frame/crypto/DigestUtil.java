package com.obdera.frame.crypto;

/**
 * 同 {@link HashUtil#hash(String)}
 */
public class DigestUtil {

	public static String digest(String source) {
		return HashUtil.hash(source);
	}
}
