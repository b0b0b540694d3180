/*
 * Handles a pick in the download-mode dialog: row 0 stores mode 0 and labels the setting 视频, any
 * other row stores mode 1 and labels it 音频, then the dialog closes.
 */
package com.obdera.yanxiu.course.ui;

import android.content.DialogInterface;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;

class DownloadModeChoiceListener implements DialogInterface.OnClickListener {
    final DownloadModeClickListener owner;

    DownloadModeChoiceListener(DownloadModeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            DownloadConfig.setDownloadMode(0);
            owner.activity.downloadSettingView.setText("视频");
        } else {
            DownloadConfig.setDownloadMode(1);
            owner.activity.downloadSettingView.setText("音频");
        }
        // Dismissing here means a single tap both saves the mode and closes the dialog.
        dialog.dismiss();
    }
}
