/*
 * Shows a single-choice dialog for the default play mode when the mode label is tapped,
 * pre-selecting the index stored in PreferenceStore; PlayModeChoiceListener handles the choice.
 */
package com.obdera.yanxiu.course.player;

import android.app.AlertDialog;
import android.view.View;

import com.obdera.yanxiu.phone.prefs.PreferenceStore;

class PlayModeClickListener implements View.OnClickListener {
    final PlayerSettingActivity activity;

    PlayModeClickListener(PlayerSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * The item order, video then audio, must match the 0 and 1 indexes PlayModeChoiceListener
     * writes. The negative button has a null listener, so cancelling just closes the dialog
     * without saving.
     */
    @Override
    public void onClick(View v) {
        /* 弹出一个对话框，让用户选择 */
        new AlertDialog.Builder(activity)
                .setTitle("请选择默认播放模式")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(
                        new String[]{"视频", "音频"},
                        PreferenceStore.getInstance()
                                .getMediaCheck(),
                        new PlayModeChoiceListener(this))
                .setNegativeButton("取消", null).show();
    }
}
