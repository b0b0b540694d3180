/*
 * Click handler for a row's eye icon. It toggles the password between hidden and shown, swaps the
 * icon to match, moves the cursor to the end and then notifies its callback with null.
 */
package com.obdera.yanxiu.personal.profile;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.obdera.yanxiu.phone.annotations.Callback;
import com.obdera.yanxiu.R;

/**
 * 密码是否可见监听Listener
 */
class PasswordVisibilityListener implements View.OnClickListener {

    final PasswordFormHolder.PasswordItemHolder holder;
    final Callback callback;


    PasswordVisibilityListener(PasswordFormHolder.PasswordItemHolder holder, Callback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The clicked icon's tag holds the state, with true meaning hidden. The tag must already
        // be a Boolean, as the row constructor sets it to true, so the first tap reveals the text.
        if ((Boolean) view.getTag()) {
            view.setTag(Boolean.valueOf(false));
            holder.input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            holder.eyeIcon.setImageResource(R.drawable.password_visible);
        } else {
            view.setTag(Boolean.valueOf(true));
            holder.input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            holder.eyeIcon.setImageResource(R.drawable.password_invisible);
        }

        holder.input.postInvalidate();
        // Puts the cursor after the last character, for example at 6 for a six-character password,
        // so typing continues at the end.
        CharSequence text = holder.input.getText();
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable)text;
            Selection.setSelection(spannable, text.length());
        }

        if (callback != null) {
            callback.onResult(null);
        }
    }
}
