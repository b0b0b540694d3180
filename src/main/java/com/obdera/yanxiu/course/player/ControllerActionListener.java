/*
 * Click handler that only asks the PlayerController to hide its playback controls after a delay;
 * the clicked view is ignored.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

class ControllerActionListener implements View.OnClickListener {
    final PlayerController controller;

    ControllerActionListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.hideControlsDelayed();
    }
}
