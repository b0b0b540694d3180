/*
 * String emptiness checks, path and directory checks, and query-string building; many public
 * methods are aliases of isNotEmpty or buildUrl.
 */
package com.obdera.frame.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串判断、请求地址拼接与路径检查
 */
public class PathUtils {

	/**
	 * Requires a local part, "@", a domain label and at least one further dot-separated label.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNotNull(String s) {
		return isNotEmpty(s);
	}

	public static boolean isValid(String s) {
		return isNotEmpty(s);
	}

	public static boolean isValidPath(String path) {
		return isNotEmpty(path);
	}

	/**
	 * 为空或只有空白字符
	 */
	public static boolean isBlank(String s) {
		// Trimming means "  " counts as blank, while isEmpty treats it as non-empty.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 下载地址为空表示文件还在制作中
	 */
	public static boolean isMaking(String url) {
		return isEmpty(url);
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/**
	 * 路径非空且文件(目录)存在
	 */
	public static boolean exists(String path) {
		return isNotEmpty(path) && new File(path).exists();
	}

	/**
	 * 路径非空且是已存在的目录
	 */
	public static boolean checkPath(String path) {
		return isNotEmpty(path) && new File(path).isDirectory();
	}

	/**
	 * 确保目录存在(不存在则创建), 返回目录是否可用
	 */
	public static boolean ensureDir(String path) {
		if (isEmpty(path)) {
			return false;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			// The mkdirs result is ignored; isDirectory below decides the answer.
			dir.mkdirs();
		}
		return dir.isDirectory();
	}

	/**
	 * 在地址后追加URL编码的查询参数(地址已带?时以&接续)
	 */
	public static String buildUrl(String url, Map<String, ?> params) {
		StringBuilder sb = new StringBuilder(url == null ? "" : url);
		if (params == null || params.isEmpty()) {
			return sb.toString();
		}
		// Uses '&' when the URL already has a query, so "a?x=1" becomes "a?x=1&k=v".
		char sep = sb.indexOf("?") < 0 ? '?' : '&';
		if (sb.length() > 0 && (sb.charAt(sb.length() - 1) == '?' || sb.charAt(sb.length() - 1) == '&')) {
			// A URL ending in '?' or '&' gets no extra separator; 0 marks this case for the first
			// parameter only.
			sep = 0;
		}
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			if (sep != 0) {
				sb.append(sep);
			}
			sep = '&';
			// Keys and values are URL-encoded in the map's iteration order; a null value yields
			// "k=".
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	public static String getUrl(String url, Map<String, ?> params) {
		return buildUrl(url, params);
	}

	public static String joinUrl(String url, Map<String, ?> params) {
		return buildUrl(url, params);
	}

	static String encode(Object value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this is not expected to be
			// reached.
			throw new IllegalStateException(e);
		}
	}
}
