package com.obdera.yanxiu.phone.login;

import android.content.ContentValues;

import com.obdera.yanxiu.phone.task.TokenFetcher;

/**
 * Used for login code "101". When TokenFetcher reports onTokenReady, the same login is sent
 * again.
 */
class RetrieveAfterLoginCallback implements TokenFetcher.TokenCallback {
    final LoginActivity activity;
    final ContentValues values;

    RetrieveAfterLoginCallback(LoginActivity a,
            ContentValues v) {
        activity = a;
        values = v;
    }

    @Override
    public void onTokenReady() {
        activity.doLogin();
    }
}
