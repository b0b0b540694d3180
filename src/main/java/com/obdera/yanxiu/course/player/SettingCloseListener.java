/*
 * Closes the settings screen from the left bar button and overrides the exit transition so it uses
 * the course slide animations instead of the default.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

import com.obdera.yanxiu.R;

class SettingCloseListener implements View.OnClickListener {
    final PlayerSettingActivity activity;

    SettingCloseListener(PlayerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.course_major_anim,
                R.anim.course_activity_left_out);
    }
}
