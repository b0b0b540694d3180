/*
 * Callback for a background task's start, its success with an untyped result, or its error
 * message.
 */
package com.obdera.frame.callback;

/**
 * 后台任务的状态回调
 */
public interface TaskCallback {

	void onTaskStart();

	void onTaskSuccess(Object result);

	void onTaskError(String result);
}
