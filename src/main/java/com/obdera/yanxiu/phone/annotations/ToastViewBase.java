/*
 * Builds a new view on each createView call from the layout in the nearest @Versioned annotation,
 * injecting @Coded fields through BaseView's shared helpers; a subclass without @Versioned
 * anywhere in its chain fails with NullPointerException at the inflate call.
 */
package com.obdera.yanxiu.phone.annotations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 提示视图基类: createView 加载类上 @Versioned 指定的布局, 并注入带 @Coded 的字段。
 */
public abstract class ToastViewBase {

	/**
	 * 每次调用都新建一个视图
	 */
	public View createView(Context context) {
		Versioned layout = BaseView.findAnnotation(getClass(), Versioned.class);
		View view = LayoutInflater.from(context).inflate(layout.version(), null);
		BaseView.injectViews(this, view);
		return view;
	}

	protected abstract boolean isCancelable();
}
