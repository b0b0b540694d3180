/*
 * Copies the play checkbox state into PreferenceStore's play-check flag on every change, true when
 * checked and false otherwise. PlayerSettingActivity.initValues reads the same flag back to set
 * the box.
 */
package com.obdera.yanxiu.course.player;

import android.widget.CompoundButton;

import com.obdera.yanxiu.phone.prefs.PreferenceStore;

class PlayCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PlayerSettingActivity activity;

    PlayCheckListener(PlayerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            PreferenceStore.getInstance().setPlayCheck(true);
        } else {
            PreferenceStore.getInstance().setPlayCheck(false);
        }
    }
}
