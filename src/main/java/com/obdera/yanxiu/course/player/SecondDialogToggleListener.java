/*
 * Toggles the controller's size popup. If the popup exists and is showing it is dismissed;
 * otherwise, including when it is still null, the controller is asked to show it.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

class SecondDialogToggleListener implements View.OnClickListener {
    final PlayerController controller;

    SecondDialogToggleListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View arg0) {
        if (controller.sizePopup != null && controller.sizePopup.isShowing()) {
            controller.dismissSizePopup();
        } else {
            controller.showSizePopup();
        }
    }
}
