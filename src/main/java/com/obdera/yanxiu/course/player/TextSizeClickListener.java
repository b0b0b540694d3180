/*
 * Click handler for the text-size row that asks the settings screen to open its four-option
 * text-size dialog.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

class TextSizeClickListener implements View.OnClickListener {
    final PlayerSettingActivity activity;

    TextSizeClickListener(PlayerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showTextSizeDialog();
    }
}
