/*
 * Focus listener for the username field that first copies the field text into the activity's
 * username. On losing focus it shows a prompt toast when the name is null or empty, then hides the
 * delete key. On gaining focus it sets the text colour to black and shows the delete key.
 */
package com.obdera.yanxiu.phone.login;

import android.view.View;

import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.NetUtil;
import com.obdera.yanxiu.R;

class UsernameFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    UsernameFocusListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Read on every focus change, so the activity's username always holds the latest field
        // text.
        activity.username = activity.loginView.getUsername();
        if (!hasFocus) {
            DebugMode.i(LoginActivity.TAG, "hasFocus 3 " + hasFocus);
            if (activity.username != null && ! activity.username.equals("")) {
                if (NetUtil.isConnected(activity.context)) {
                }
            } else {
                // Empty input on leaving the field prompts the user to enter a username.
                activity.loginView.showMessageToast(R.drawable.error_toast_icon,
                        R.string.login_input_username);
            }
            activity.loginView.userDeleteView.setVisibility(View.GONE); // 输入失去焦点时，隐藏删除键
        } else {
            DebugMode.i(LoginActivity.TAG, "hasFocus 4 " + hasFocus);
            activity.loginView.setTextColor(activity.getResources().getColor(R.color.black));
            activity.loginView.userDeleteView.setVisibility(View.VISIBLE); // 焦点获得时，显示删除键
        }
    }
}
