/*
 * Click handler for the personal header: with a logged-in session it opens the personal info
 * screen, otherwise the login screen.
 */
package com.obdera.yanxiu.personal.profile;

import android.view.View;

import com.obdera.yanxiu.phone.session.SessionState;

/**
 * 登录未登录的跳转
 */
class HeaderClickListener implements View.OnClickListener {

    final PersonalHeaderHolder holder;

    HeaderClickListener(PersonalHeaderHolder holder) {
        this.holder = holder;
    }

    //跳转到相应
    @Override
    public void onClick(View view) {
        // The session is checked at click time, so the target follows the current login state.
        if (SessionState.isLoggedIn()) {
            holder.openPersonalInfo();
        } else {
            holder.openLogin();
        }
    }
}
