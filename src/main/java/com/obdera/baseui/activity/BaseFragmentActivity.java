package com.obdera.baseui.activity;

import com.obdera.baseui.activity.config.ActivityToolbarConfig;
import com.obdera.baseui.activity.view.ActivityMenuConfig;
import com.obdera.baseui.activity.view.TitleBarStyle;

/**
 * 承载Fragment的Activity基类: 与BaseActivity相同的生命周期环节, 标题栏和状态视图由布局自己提供。
 */
public abstract class BaseFragmentActivity extends BaseActivity {

	@Override
	public ActivityToolbarConfig getToolbarConfig() {
		return null;
	}

	@Override
	public TitleBarStyle getTitleBarStyle() {
		return null;
	}

	@Override
	public ActivityMenuConfig getMenuConfig() {
		return null;
	}
}
