/*
 * Generic listener that receives a result value and, through a separate call, a completion signal.
 */
package com.obdera.yanxiu.phone.annotations;

/**
 * 回调
 */
public interface Callback<T> {

	void onResult(T result);

	void onComplete();

}
