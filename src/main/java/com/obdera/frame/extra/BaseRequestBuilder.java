package com.obdera.frame.extra;

import android.content.Context;

import com.obdera.frame.request.RequestKind;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

/**
 * 请求地址构建基类，子类按请求类型给出地址
 */
public class BaseRequestBuilder {

	protected Context context;
	protected Properties properties;

	public BaseRequestBuilder(Context context) {
		this.context = context;
		this.properties = BaseConfig.getInstance().getProperties();
	}

	/**
	 * 完整的请求地址
	 */
	public String getRequestUrl(RequestKind type) {
		return getBaseUrl(type);
	}

	/**
	 * 不带参数的请求地址; 基类不认识任何请求类型
	 */
	public String getBaseUrl(RequestKind type) {
		return "";
	}

	/**
	 * 把参数按URL编码后拼接到地址后面
	 */
	public String appendParams(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		char sep = url.contains("?") ? '&' : '?';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String value = entry.getValue() == null ? "" : entry.getValue();
			try {
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sb.append(sep).append(entry.getKey()).append('=').append(value);
			sep = '&';
		}
		return sb.toString();
	}
}
