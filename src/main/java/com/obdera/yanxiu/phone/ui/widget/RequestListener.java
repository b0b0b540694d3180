package com.obdera.yanxiu.phone.ui.widget;

/**
 * 网络请求回调
 */
public interface RequestListener {

	/** 请求成功, t 为响应内容 */
	void onSuccess(Object t);

	/** 请求结束 (成功或失败之后) */
	void onFinish();

	/** 请求失败 */
	void onFailure(String error);
}
