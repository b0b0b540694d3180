/*
 * Generic callback that carries either a typed result or an error message string.
 */
package com.obdera.frame.callback;

/**
 * 异步结果回调
 */
public interface ResultCallback<T> {

	void onSuccess(T result);

	void onError(String error);
}
