package com.obdera.framework.net.request;

import java.util.Map;

/**
 * 一个接口请求: 收集请求参数, 由各模块的请求类型(枚举)实现
 */
public interface RequestParams {

	void put(String key, String value);

	void addParam(String key, String value);

	Map<String, String> getParams();
}
