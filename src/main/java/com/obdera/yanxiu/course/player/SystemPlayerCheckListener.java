/*
 * Saves the system-player checkbox state as the use-system-media-player flag in PreferenceStore.
 * initValues reads this flag to set the box, but only on devices where CPUUtils reports
 * speed-change support, since the box is hidden elsewhere.
 */
package com.obdera.yanxiu.course.player;

import android.widget.CompoundButton;

import com.obdera.yanxiu.phone.prefs.PreferenceStore;

class SystemPlayerCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PlayerSettingActivity activity;

    SystemPlayerCheckListener(PlayerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            PreferenceStore.getInstance().setUseSysMediaPlayerNew(true);
        } else {
            PreferenceStore.getInstance().setUseSysMediaPlayerNew(false);
        }
    }
}
