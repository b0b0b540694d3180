/*
 * Focus listener for the password field. Losing focus makes the delete key invisible, so it still
 * keeps its space, and gaining focus shows it. In both cases it logs the change and sets the
 * view's text colour to black.
 */
package com.obdera.yanxiu.phone.login;

import android.view.View;

import com.obdera.frame.log.DebugMode;
import com.obdera.yanxiu.R;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    PasswordFocusListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (activity.loginView.getPassword() != null
                    && activity.loginView.getPassword().equals("")) {
            }
            // Runs whenever focus is lost, whatever the field contains.
            activity.loginView.pswDeleteView.setVisibility(View.INVISIBLE);
        } else {
            activity.loginView.pswDeleteView.setVisibility(View.VISIBLE);
        }
        DebugMode.i(LoginActivity.TAG, "hasFocus 2 " + hasFocus);
        activity.loginView.setTextColor(activity.getResources().getColor(R.color.black));
    }
}
