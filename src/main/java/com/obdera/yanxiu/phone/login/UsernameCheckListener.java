/*
 * Handles a username check result. When the "status" value is false it shows a login toast with
 * the username error text. onComplete shows a message toast asking the user to check the username.
 */
package com.obdera.yanxiu.phone.login;

import android.content.ContentValues;
import android.view.WindowManager;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.annotations.Callback;

class UsernameCheckListener implements Callback<ContentValues> {
    final LoginActivity activity;

    UsernameCheckListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onResult(ContentValues result) {
        // Expects a Boolean under "status"; true shows nothing.
        Boolean status = (Boolean) result.get("status");
        if (!status) {
            try {
                activity.loginView.showLoginToast(R.string.login_error_username, 0);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onComplete() {
        activity.loginView.showMessageToast(R.drawable.course_labelsb,
                R.string.register_check_username);
    }
}
