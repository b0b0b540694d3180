/*
 * Handles a choice in the play-mode dialog by storing the mode as a media-check index and updating
 * the label on the settings screen.
 */
package com.obdera.yanxiu.course.player;

import android.content.DialogInterface;

import com.obdera.yanxiu.phone.prefs.PreferenceStore;

class PlayModeChoiceListener implements DialogInterface.OnClickListener {
    final PlayModeClickListener owner;

    PlayModeChoiceListener(PlayModeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 is video, and any other index (here only 1) is stored as audio. The dialog
        // closes after either choice.
        if (which == 0) {// 设置为视频
            PreferenceStore.getInstance().setMediaCheck(0);
            owner.activity.playModeText.setText("视频");
        } else {
            PreferenceStore.getInstance().setMediaCheck(1);
            owner.activity.playModeText.setText("音频");
        }
        dialog.dismiss();
    }
}
