/*
 * Handles taps inside the background-color dialog. Each of the four option ids updates the
 * screen's color label, stores a hex color through PaperSetting and closes the dialog. The cancel
 * id only closes it.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

import com.obdera.classroom.cdelplayer.PaperSetting;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.player.utils.SettingDialog;

class ColorOptionListener implements View.OnClickListener {
    final PlayerSettingActivity activity;
    final SettingDialog dialog;

    ColorOptionListener(PlayerSettingActivity activity, SettingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and leave the dialog open. The label and hex pairs must
        // match the ones PlayerSettingActivity.initValues compares, or the label will not be
        // restored on the next visit.
        switch (v.getId()) {
            case R.id.item_one_one:
                activity.colorText.setText("白色");
                PaperSetting.setBackgroundColor("#ecedee");
                dialog.cancel();
                break;
            case R.id.item_two_two:
                activity.colorText.setText("橙色");
                PaperSetting.setBackgroundColor("#ffdbbd");
                dialog.cancel();
                break;
            case R.id.item_three_three:
                activity.colorText.setText("浅绿色");
                PaperSetting.setBackgroundColor("#e5ffae");
                dialog.cancel();
                break;
            case R.id.item_four_four:
                activity.colorText.setText("浅蓝色");
                PaperSetting.setBackgroundColor("#baffee");
                dialog.cancel();
                break;
            case R.id.item_setting_cancel:
                dialog.cancel();
                break;

        }
    }
}
