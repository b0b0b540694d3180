/*
 * Callbacks for a POST outcome: the body text on success, an error description on failure.
 */
package com.obdera.framework.net.http.post;

/**
 * POST请求的结果
 */
public interface ResponseListener {

	void onSuccess(String response);

	void onError(String error);
}
