/*
 * Holds a request's outcome. All four fields are final, so nothing changes after construction. The
 * list is kept as passed in and may be null. It pairs a RequestType with the success flag, the
 * server message and the parsed items.
 */
package com.obdera.framework.net.response;

import com.obdera.framework.net.type.RequestType;

import java.util.List;

/**
 * 请求的应答: 所属请求、是否成功、服务器提示和解析出的列表
 */
public class NetResponse {

	private final RequestType requestType;
	private final boolean success;
	private final String message;
	private final List<?> list;

	public NetResponse(RequestType requestType, boolean success, String message, List<?> list) {
		this.requestType = requestType;
		this.success = success;
		this.message = message;
		this.list = list;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public List<?> getList() {
		return list;
	}
}
