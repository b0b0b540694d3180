/*
 * Contract for turning a raw result string plus its request payload into a parsed object.
 */
package com.obdera.frame.parser;

import android.content.Context;

import com.obdera.frame.model.RequestParams;

/**
 * 按请求类型解析服务器返回或本地缓存的数据
 */
public interface ResponseParser {

	Object parse(Context context, RequestParams payload, String result);

	/**
	 * 注册时使用的请求类型名
	 */
	String getKey();
}
