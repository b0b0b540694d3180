/*
 * Click handler for a password row's clear icon: it empties that row's input and then notifies the
 * callback, if one was given, with a null result.
 */
package com.obdera.yanxiu.personal.profile;

import android.view.View;

import com.obdera.yanxiu.phone.annotations.Callback;

/**
 * 清空输入的文字
 */
class ClearTextListener implements View.OnClickListener {

    final PasswordFormHolder.PasswordItemHolder holder;
    final Callback callback;


    ClearTextListener(PasswordFormHolder.PasswordItemHolder holder, Callback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Setting empty text also runs the row's text watcher, if one was added, which hides this
        // icon again.
        holder.input.setText("");
        if (callback != null) {
            callback.onResult(null);
        }

    }
}
