package com.obdera.frame.crypto;

/**
 * 同 {@link HashUtil#hash(String)}
 */
public class EncryptUtils {

	public static String encrypt(String source) {
		return HashUtil.hash(source);
	}
}
