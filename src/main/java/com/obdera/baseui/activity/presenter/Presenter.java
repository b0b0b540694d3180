package com.obdera.baseui.activity.presenter;

/**
 * 界面的业务处理者, 由Activity的createPresenter()创建, 随Activity销毁而释放
 */
public interface Presenter {

	void release();
}
