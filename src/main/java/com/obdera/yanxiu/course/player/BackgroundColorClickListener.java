/*
 * Click handler for the background-color row that asks the settings screen to open its four-option
 * color dialog.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

class BackgroundColorClickListener implements View.OnClickListener {
    final PlayerSettingActivity activity;

    BackgroundColorClickListener(PlayerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showColorDialog();
    }
}
