/*
 * Standard title bar whose right button is made visible once the parent constructor has built it.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.content.Context;
import android.view.View;

import com.obdera.baseui.activity.view.TitleBar;

/**
 * 研修模块(BaseModelActivity)的标题栏: 标准标题栏(返回、标题、显示的右按钮)
 */
public class ModelTitleBar extends TitleBar {

	public ModelTitleBar(Context context) {
		super(context);
		getRightButton().setVisibility(View.VISIBLE);
	}
}
