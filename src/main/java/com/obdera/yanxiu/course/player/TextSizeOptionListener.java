/*
 * Handles taps inside the text-size dialog. Each of the four option ids sets the label on the
 * settings screen, stores a size value through PaperSetting and closes the dialog. The cancel id
 * only closes it.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

import com.obdera.classroom.cdelplayer.PaperSetting;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.player.utils.SettingDialog;

class TextSizeOptionListener implements View.OnClickListener {
    final PlayerSettingActivity activity;
    final SettingDialog dialog;

    TextSizeOptionListener(PlayerSettingActivity activity, SettingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The stored values 70, 100, 130 and 160 must stay in step with the checks in
        // PlayerSettingActivity.initValues, which turn them back into labels. Any other id is
        // ignored and leaves the dialog open.
        switch (v.getId()) {
            case R.id.item_one_one:
                activity.textSizeText.setText("小");
                PaperSetting.setTextSize(70);
                dialog.cancel();
                break;
            case R.id.item_two_two:
                activity.textSizeText.setText("中");
                PaperSetting.setTextSize(100);
                dialog.cancel();
                break;
            case R.id.item_three_three:
                activity.textSizeText.setText("大");
                PaperSetting.setTextSize(130);
                dialog.cancel();
                break;
            case R.id.item_four_four:
                activity.textSizeText.setText("超大");
                PaperSetting.setTextSize(160);
                dialog.cancel();
                break;
            case R.id.item_setting_cancel:
                dialog.cancel();
                break;

        }
    }
}
