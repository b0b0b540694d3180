/*
 * Abstract dialog base whose onCreate runs the subclass hooks initViews and then initData before
 * the superclass onCreate.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 在onCreate中先初始化视图和数据的Dialog基类。
 * 
 */

public abstract class ActionDialog extends Dialog implements DialogInterface {
	public ActionDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 请保留函数顺序
		initViews();
		// initData comes second so it can fill views that initViews has already created.
		initData();
		super.onCreate(savedInstanceState);
	}

	public abstract void initViews();

	public abstract void initData();
}
