/*
 * Watches the password field and keeps its delete key in step with the text; only onTextChanged
 * does any work.
 */
package com.obdera.yanxiu.phone.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputChangeWatcher implements TextWatcher {
    final LoginActivity activity;
    private String password;

    InputChangeWatcher(LoginActivity a) {
        activity = a;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    /**
     * 根据密码输入框的内容显示或隐藏删除键
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing into an empty field reports start 0 with count 1, which shows the delete key.
        if (start == 0 && count > 0) {
            activity.loginView.pswDeleteView.setVisibility(View.VISIBLE);
        }
        // Reads the whole field after the change. Once every character is removed the text is "",
        // and the key is hidden again regardless of the check above.
        password = activity.loginView.getPassword();
        if (password.equals("")) {
            activity.loginView.pswDeleteView.setVisibility(View.GONE);
        }
    }
}
