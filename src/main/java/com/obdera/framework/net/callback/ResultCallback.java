/*
 * Abstract callback that receives the ResultData when a request finishes.
 */
package com.obdera.framework.net.callback;

/**
 * 请求结束的回调
 */
public abstract class ResultCallback<T> {

	public abstract void onResult(ResultData<T> result);
}
