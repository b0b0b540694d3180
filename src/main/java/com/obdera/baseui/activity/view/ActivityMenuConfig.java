package com.obdera.baseui.activity.view;

import android.content.Context;
import android.view.View;

/**
 * Activity的状态视图配置: 加载中/无数据提示, 带刷新按钮
 */
public class ActivityMenuConfig extends TitleBarStyle {

	public ActivityMenuConfig(Context context) {
		super(context);
	}

	public void showEmptyView(boolean visible) {
		setErrorVisible(visible);
	}

	public void setEmptyText(String text) {
		setMessage(text);
	}

	public void showRefreshButton(boolean visible) {
		setRetryVisible(visible);
	}

	public void setOnRefreshClickListener(View.OnClickListener listener) {
		setRetryListener(listener);
	}
}
