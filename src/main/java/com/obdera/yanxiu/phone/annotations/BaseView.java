/*
 * Base for screen view helpers. initBase inflates the layout id from the nearest @Prioritized on
 * the class chain and makes it the Activity's content view. It then fills every @Coded field with
 * the matching child view. Subclasses route clicks back to the Activity through addClickListeners
 * and report readiness through canSubmit. The static helpers findAnnotation and injectViews are
 * also used by ToastViewBase.
 */
package com.obdera.yanxiu.phone.annotations;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 视图基类: initBase 把类上 @Prioritized 指定的布局设为 Activity 的内容, 再把带 @Coded 的字段
 * 注入为布局中对应 id 的控件。
 */
public abstract class BaseView {

	protected Context context;

	/**
	 * 布局的根视图
	 */
	protected View view;

	public BaseView(Context context) {
		this.context = context;
	}

	/**
	 * 加载布局并注入控件; context 须为 Activity
	 */
	protected void initBase(Context context) {
		this.context = context;
		Prioritized layout = findAnnotation(getClass(), Prioritized.class);
		// Without @Prioritized anywhere in the chain, nothing is inflated and view stays null.
		if (layout != null) {
			view = LayoutInflater.from(context).inflate(layout.priority(), null);
			((Activity) context).setContentView(view);
			injectViews(this, view);
		}
	}

	public View getView() {
		return view;
	}

	/**
	 * 各按钮的点击交给 Activity 处理, Activity 须实现 View.OnClickListener
	 */
	protected void addClickListeners(View... views) {
		for (View v : views) {
			if (v != null) {
				// The cast throws ClassCastException if the context does not implement
				// View.OnClickListener; null entries are skipped.
				v.setOnClickListener((View.OnClickListener) context);
			}
		}
	}

	protected abstract boolean canSubmit();

	/**
	 * 沿类层次向上找注解 (注解本身不继承)
	 */
	static <A extends java.lang.annotation.Annotation> A findAnnotation(Class<?> c, Class<A> type) {
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			A a = c.getAnnotation(type);
			if (a != null) {
				return a;
			}
		}
		return null;
	}

	/**
	 * 把 target 及其父类中带 @Coded 的字段设为 root 中 id 为 code 的控件
	 */
	static void injectViews(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Coded coded = field.getAnnotation(Coded.class);
				if (coded == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					// When no view has the given id, findViewById yields null and the field is set
					// to null.
					field.set(target, root.findViewById(coded.code()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
