/*
 * Adds no behaviour of its own; everything comes from TitleBarStyle, constructed from a Context.
 */
package com.obdera.yanxiu.communication.view;

import android.content.Context;

import com.obdera.baseui.activity.view.TitleBarStyle;

/**
 * 覆盖在内容上的提示视图：无数据/出错的文字，网络错误时带重试按钮
 */
public class LoadingView2 extends TitleBarStyle {

	public LoadingView2(Context context) {
		super(context);
	}
}
