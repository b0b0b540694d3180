/*
 * Handles the exit dialog's buttons: the dialog is closed first on every click, then the exit
 * button leaves the player and the cancel button toggles playback.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

import com.obdera.yanxiu.R;

/**
 * 弹出对话框时的按钮点击事件
 */
class DialogClickListener implements View.OnClickListener {

    private final PlayerController controller;

    DialogClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.dismissExitDialog();
        int i = v.getId();
        // Any other view id only closes the dialog.
        if (i == R.id.bt_exit) {
            controller.exitPlayer();
        } else if (i == R.id.bt_cancel) {
            controller.togglePlay();
        }
    }

}
