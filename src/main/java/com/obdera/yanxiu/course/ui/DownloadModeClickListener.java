/*
 * Opens a single-choice dialog that offers video or audio as the default download mode, with the
 * current mode preselected; DownloadModeChoiceListener handles the chosen row and reaches the
 * settings screen back through this object.
 */
package com.obdera.yanxiu.course.ui;

import android.app.AlertDialog;
import android.view.View;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;

class DownloadModeClickListener implements View.OnClickListener {
    final PhoneSettingActivity activity;

    DownloadModeClickListener(PhoneSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The checked row is the stored mode itself, so modes 0 and 1 must stay in the same order
        // as the two labels.
        new AlertDialog.Builder(activity.context)
                .setTitle("请选择默认下载模式")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(new String[] {"视频", "音频"},
                        DownloadConfig.getDownloadMode(),
                        new DownloadModeChoiceListener(this))
                .setNegativeButton("取消", null).show();
    }
}
