/*
 * Callback that lets the caller set up the inflated picker layout.
 */
package com.obdera.yanxiu.consult.ui.pickerview.listener;

import android.view.View;

/**
 * 自定义选择器布局：布局加载后交给调用者设置其中的按钮等。
 */
public interface CustomListener {

    void customLayout(View v);
}
