/*
 * Abstract base activity offering empty initViews and initData hooks that subclasses may override.
 * It also builds a TitleBarClickListener bound to itself when constructed.
 */
package com.obdera.yanxiu.phone.ui;

import android.view.View;

import com.obdera.baseui.activity.BaseActivity;

public abstract class BaseUIActivity extends BaseActivity {

	private View.OnClickListener clickListener = new TitleBarClickListener(this);

	protected void initViews() {

	}

	protected void initData() {

	}
}
