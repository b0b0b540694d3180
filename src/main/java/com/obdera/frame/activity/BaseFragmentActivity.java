/*
 * FragmentActivity base that calls five abstract steps in a fixed order from onCreate.
 */
package com.obdera.frame.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity基类。onCreate依次调用: 布局、数据、控件、监听、显示。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setLayout();
		// loadData runs before findViews, so it must not touch views; showData runs last and is
		// where views can be filled.
		loadData();
		findViews();
		setListeners();
		showData();
	}

	protected abstract void setLayout();

	protected abstract void loadData();

	protected abstract void findViews();

	protected abstract void setListeners();

	protected abstract void showData();
}
