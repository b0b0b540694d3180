/*
 * Adds no behaviour of its own; everything comes from ActivityMenuConfig, constructed from a
 * Context.
 */
package com.obdera.yanxiu.communication.view;

import android.content.Context;

import com.obdera.baseui.activity.view.ActivityMenuConfig;

/**
 * 覆盖在内容上的“加载中”视图（show 显示、hide 隐藏、getView 加入布局）
 */
public class EmptyView extends ActivityMenuConfig {

	public EmptyView(Context context) {
		super(context);
	}
}
