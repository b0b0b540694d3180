/*
 * Focus listener for a password row. It ignores whether focus was gained or lost and only forwards
 * a null result to its callback, if one was given.
 */
package com.obdera.yanxiu.personal.profile;

import android.view.View;

import com.obdera.yanxiu.phone.annotations.Callback;

/**
 * FocusListener 输入是否有焦点
 */
class PasswordFocusListener implements View.OnFocusChangeListener {

    final PasswordFormHolder.PasswordItemHolder holder;
    final Callback callback;

    PasswordFocusListener(PasswordFormHolder.PasswordItemHolder holder, Callback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
