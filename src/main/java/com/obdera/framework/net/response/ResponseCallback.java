/*
 * Callback given the NetResponse when a request ends.
 */
package com.obdera.framework.net.response;

/**
 * 请求结束的回调; T为应答列表的元素类型
 */
public interface ResponseCallback<T> {

	void onResult(NetResponse response);
}
