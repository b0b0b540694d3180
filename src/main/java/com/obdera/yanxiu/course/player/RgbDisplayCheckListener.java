/*
 * Stores the RGB display checkbox inverted: checking the box saves false and unchecking saves
 * true. This mirrors how PlayerSettingActivity.initValues sets the box from the flag.
 */
package com.obdera.yanxiu.course.player;

import android.widget.CompoundButton;

import com.obdera.yanxiu.phone.prefs.PreferenceStore;

class RgbDisplayCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PlayerSettingActivity activity;

    RgbDisplayCheckListener(PlayerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            PreferenceStore.getInstance().setUseRgbDisplay(false);
        } else {
            PreferenceStore.getInstance().setUseRgbDisplay(true);
        }
    }
}
