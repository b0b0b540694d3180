/*
 * Outcome of one request. The request, success flag and list are fixed at construction; code,
 * error, message and source are set afterwards and default to null and 0 (network). getList and
 * getData return the same list.
 */
package com.obdera.framework.net.callback;

import com.obdera.framework.net.request.RequestParams;

import java.util.List;

/**
 * 请求结果: 所属请求、是否成功、解析出的数据列表, 以及服务器返回码、错误、提示和数据来源
 */
public class ResultData<T> {

	private final RequestParams type;
	private final boolean success;
	private final List<T> list;
	/**
	 * Integer rather than int, so null means no code was set.
	 */
	private Integer code;
	private String error;
	private String message;
	/** 数据来源, 0 - 网络, 1 - 本地 */
	private int source;

	public ResultData(RequestParams type, boolean success, List<T> list) {
		this.type = type;
		this.success = success;
		this.list = list;
	}

	public RequestParams getType() {
		return type;
	}

	public boolean isSuccess() {
		return success;
	}

	public List<T> getList() {
		return list;
	}

	public List<T> getData() {
		return list;
	}

	/**
	 * False for both a null list and an empty one.
	 */
	public boolean hasData() {
		return list != null && !list.isEmpty();
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}
}
