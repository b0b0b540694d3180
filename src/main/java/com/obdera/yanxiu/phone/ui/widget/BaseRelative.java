/*
 * Base RelativeLayout whose two constructors call initUiParams and then initViews; subclasses
 * override these hooks to set the shared child LayoutParams and add children. The show, hide and
 * text helpers ignore null arguments.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * RelativeLayout基类: 构造时先 initUiParams 定好子视图的布局参数 params, 再 initViews 建立子视图
 */
public class BaseRelative extends RelativeLayout {

	protected RelativeLayout.LayoutParams params;

	public BaseRelative(Context context) {
		super(context);
		// These overridable calls run inside the superclass constructor, before any subclass field
		// initializers, so overrides must not rely on such fields.
		initUiParams();
		initViews(context);
	}

	public BaseRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUiParams();
		initViews(context);
	}

	/**
	 * 默认子视图宽高都充满
	 */
	protected void initUiParams() {
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 设置子视图的宽、高和相对父视图的位置规则 (如 CENTER_IN_PARENT)
	 */
	protected void setUiParams(int width, int height, int rule) {
		params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(rule);
	}

	protected void initViews(Context context) {
	}

	protected void visble(View... views) {
		for (View v : views) {
			if (v != null) {
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void gone(View... views) {
		for (View v : views) {
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
	}

	protected void setText(TextView view, String text) {
		// A null text leaves the previous text in place.
		if (view != null && text != null) {
			view.setText(text);
		}
	}
}
