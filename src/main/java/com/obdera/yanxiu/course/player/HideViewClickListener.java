/*
 * Dismisses the help overlay: a tap resets the player entry in PreferenceStore and sets the help
 * image to GONE, so it no longer takes layout space.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

import com.obdera.yanxiu.phone.prefs.PreferenceStore;

class HideViewClickListener implements View.OnClickListener {

    private final PlayerController controller;

    HideViewClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        PreferenceStore.getInstance().resetPlayer();
        controller.helpImage.setVisibility(View.GONE);
    }
}
