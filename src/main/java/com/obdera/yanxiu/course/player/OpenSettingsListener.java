/*
 * Opens the player settings screen from the player controls, pausing the video first so it is not
 * left playing behind the new activity.
 */
package com.obdera.yanxiu.course.player;

import android.content.Intent;
import android.view.View;

class OpenSettingsListener implements View.OnClickListener {
    final PlayerController controller;

    OpenSettingsListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View arg0) {
        controller.pauseVideo();
        Intent intent = new Intent(controller.context,
                PlayerSettingActivity.class);
        controller.startActivity(intent);
    }
}
