/*
 * Receives the login controller's response for LoginActivity. onResult dismisses the loading
 * dialog before handing the values to handleLoginResult. onComplete returns early if the activity
 * is gone or finishing; otherwise it dismisses loading and shows a network failure toast.
 */
package com.obdera.yanxiu.phone.login;

import android.content.ContentValues;

import com.obdera.yanxiu.phone.annotations.Callback;

class LoginResultCallback implements Callback<ContentValues> {
    final LoginActivity activity;

    LoginResultCallback(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onResult(ContentValues result) {
        activity.loginView.dismissLoading();
        activity.handleLoginResult(result);
    }

    @Override
    public void onComplete() {
        if (activity.context == null || activity.isFinishing()) {
            return;
        } else {
            activity.loginView.dismissLoading();
            activity.loginView.showErrorToast("登录失败，请检查网络！");
        }
    }
}
