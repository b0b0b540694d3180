/*
 * Text watcher for a password row that shows the clear icon while the input has text and hides it
 * when empty, then notifies its callback with null. Only afterTextChanged acts; the other two
 * hooks do nothing.
 */
package com.obdera.yanxiu.personal.profile;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obdera.yanxiu.phone.annotations.Callback;

/**
 * 密码文本改变监听
 */
class PasswordTextWatcher implements TextWatcher {

    final PasswordFormHolder.PasswordItemHolder holder;
    final Callback callback;


    PasswordTextWatcher(PasswordFormHolder.PasswordItemHolder holder, Callback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This runs after every edit, including clearing through ClearTextListener, so the icon
        // follows the current length.
        if (editable.length() == 0) {
            holder.clearIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.clearIcon.setVisibility(View.VISIBLE);
        }
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
