/*
 * Saves the video-type checkbox as the string "1" when checked and "0" when unchecked, the form
 * initValues compares against.
 */
package com.obdera.yanxiu.course.player;

import android.widget.CompoundButton;

import com.obdera.chinaacc.lplayer.utils.CPUUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.util.TipUtil;

class VideoTypeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PlayerSettingActivity activity;

    VideoTypeCheckListener(PlayerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // If CPUUtils.checkFeature fails, a not-supported warning is shown, but "1" is still
            // stored and the box stays checked.
            if (!CPUUtils.checkFeature()) {
                TipUtil.showTipRes(activity, TipUtil.TipType.WARNING,
                        R.string.setting_not_support_hd);
            }
            PreferenceStore.getInstance().setPlayVideoType("1");
        } else {
            PreferenceStore.getInstance().setPlayVideoType("0");
        }
    }
}
