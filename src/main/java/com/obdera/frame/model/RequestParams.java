/*
 * Holds a request's string value and data object; the nested builder fills only the value and
 * returns its single instance from build, so later setParam calls change that same object.
 */
package com.obdera.frame.model;

/**
 * 请求负载: 一个字符串参数和/或一个数据对象
 */
public class RequestParams {

	private String value;
	private Object data;

	public String getValue() {
		return value;
	}

	public Object getData() {
		return data;
	}

	public static class Builder {

		private final RequestParams params = new RequestParams();

		public Builder setParam(String value) {
			params.value = value;
			return this;
		}

		public RequestParams build() {
			return params;
		}
	}
}
