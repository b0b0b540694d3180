/*
 * Forwards both hash variants unchanged to HashUtil.
 */
package com.obdera.frame.crypto;

/**
 * 同 {@link HashUtil}
 */
public class Digest {

	public static String hash(String source) {
		return HashUtil.hash(source);
	}

	public static String hash(String source, int length) {
		return HashUtil.hash(source, length);
	}
}
