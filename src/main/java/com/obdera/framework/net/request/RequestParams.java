/*
 * Implementors supply a mutable map from getParams, and put and addParam both write into that same
 * map, so it must keep its entries between calls.
 */
package com.obdera.framework.net.request;

import java.util.Map;

/**
 * 一个接口请求: 收集请求参数, 由各模块的请求类型(枚举)实现; 枚举只需给出自己的参数表
 */
public interface RequestParams {

	default void put(String key, String value) {
		getParams().put(key, value);
	}

	default void addParam(String key, String value) {
		getParams().put(key, value);
	}

	Map<String, String> getParams();
}
