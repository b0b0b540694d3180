/*
 * RelativeLayout base class that keeps its context and calls the initViews hook from both
 * constructors, so subclasses add their children while being constructed. The helpers scale a
 * design value by ViewUtil's factors, times density for the Density variants, truncating the
 * result toward zero.
 */
package com.obdera.startup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obdera.frame.util.ViewUtil;

public class BaseRelativeLayout extends RelativeLayout {
	protected Context mContext;

	public BaseRelativeLayout(Context context) {
		super(context);
		init(context);
		initViews(context);
	}

	protected void initViews(Context context) {
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		// The hook runs before subclass field initializers, so subclass fields set in their
		// declarations are still unset inside initViews.
		initViews(context);
	}

	private void init(Context context) {
		this.mContext = context;
	}

	/**
	 * 获取宽适配后的数据
	 */
	public int getIntForScalX(int value) {
		return (int) (value * ViewUtil.scaleX);
	}

	/**
	 * 获取高适配后的数据
	 */
	public int getIntForScalY(int value) {
		return (int) (value * ViewUtil.scaleY);
	}

	/**
	 * 获取高宽适配后的数据
	 */
	public int getDensityScalX(int value) {
		// For example, 10 with scaleX 1.5 and density 2 gives 30.
		return (int) (value * ViewUtil.scaleX * ViewUtil.density);
	}

	/**
	 * 获取高宽适配后的数据
	 */
	public int getDensityScalY(int value) {
		return (int) (value * ViewUtil.scaleY * ViewUtil.density);
	}

}
