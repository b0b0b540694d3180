/*
 * Handles the server time fetched after a successful login. A non-null result is kept in the
 * activity's responseTime and saved as the last refresh time for the current uid, and both values
 * are logged. A null result and onComplete only log a failure.
 */
package com.obdera.yanxiu.phone.login;

import com.obdera.frame.log.DebugMode;
import com.obdera.yanxiu.phone.annotations.Callback;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;

class ServerTimeListener implements Callback<String> {
    final LoginActivity activity;

    ServerTimeListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onResult(String result) {
        if (result != null) {
            // release replaces responseTime with local time only when it is an empty string, so a
            // value stored here is normally kept.
            activity.responseTime = result;
            DebugMode.i(LoginActivity.TAG, "response_time:" + activity.responseTime);
            PreferenceStore.getInstance().saveLastFreshTime(SessionState.getUid(),
                    activity.responseTime);
            DebugMode.i(LoginActivity.TAG, "response_time sp:" + PreferenceStore.getInstance().getLastFreshTime(
                    SessionState.getUid()));
        } else {
            DebugMode.e(LoginActivity.TAG, "获取服务器时间失败");
        }
    }

    @Override
    public void onComplete() {
        DebugMode.e(LoginActivity.TAG, "获取服务器时间失败");
    }
}
