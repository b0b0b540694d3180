package com.obdera.frame.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具: 接口签名(pkey)与文件名都用字符串UTF-8编码后的MD5, 32位小写十六进制。
 */
public class HashUtil {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * MD5摘要, 32位小写十六进制
	 */
	public static String hash(String source) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(String.valueOf(source).getBytes("UTF-8"));
			char[] out = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 指定长度的MD5: 16位取32位结果的中间16位(第9到24位), 32位即完整结果
	 */
	public static String hash(String source, int length) {
		String md5 = hash(source);
		if (length >= md5.length()) {
			return md5;
		}
		int start = (md5.length() - length) / 2;
		return md5.substring(start, start + length);
	}
}
