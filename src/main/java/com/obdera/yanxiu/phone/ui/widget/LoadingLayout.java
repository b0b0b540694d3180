/*
 * Both constructors only pass through to LoadingView; the two-argument one is the one XML
 * inflation calls.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obdera.startup.ui.LoadingView;

/**
 * 加载中提示 (onLoading 显示, onFinish 隐藏), 即 startup 的 LoadingView, 供布局按此名引用
 */
public class LoadingLayout extends LoadingView {

	public LoadingLayout(Context context) {
		super(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
