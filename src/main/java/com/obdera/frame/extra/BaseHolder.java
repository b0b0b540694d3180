package com.obdera.frame.extra;

import android.view.View;

/**
 * 持有一块界面视图的基类
 */
public class BaseHolder<D, L> {

	/** 构造时传入的视图 */
	protected View view;
	/** 对外提供的根视图 */
	protected View rootView;

	public BaseHolder(View view) {
		this.view = view;
		this.rootView = view;
	}

	public View getView() {
		return rootView;
	}
}
