/*
 * Toggles the controller's option popup. It is dismissed when it exists and is showing; otherwise
 * the controller is asked to show it, which also covers a popup not yet created.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

class SpeedDialogToggleListener implements View.OnClickListener {
    final PlayerController controller;

    SpeedDialogToggleListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View arg0) {
        if (controller.optionPopup != null && controller.optionPopup.isShowing()) {
            controller.dismissOptionPopup();
        } else {
            controller.showOptionPopup();
        }
    }
}
