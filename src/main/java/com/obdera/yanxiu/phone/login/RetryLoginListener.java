/*
 * Callback that resends the current login through doLogin on any result, ignoring the values.
 * onComplete, while the activity is still alive, dismisses the loading dialog and shows a generic
 * login failure toast.
 */
package com.obdera.yanxiu.phone.login;

import android.content.ContentValues;

import com.obdera.yanxiu.phone.annotations.Callback;

class RetryLoginListener implements Callback<ContentValues> {
    final LoginActivity activity;

    RetryLoginListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onResult(ContentValues result) {
        activity.doLogin();
    }

    @Override
    public void onComplete() {
        if (activity.context == null || activity.isFinishing()) {
            return;
        } else {
            activity.loginView.dismissLoading();
            activity.loginView.showErrorToast("登录失败");
        }
    }

}
