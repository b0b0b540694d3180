/*
 * Handles a tap in the download-mode dialog by storing the chosen mode in DownloadConfig, updating
 * the screen's mode label, and closing the dialog.
 */
package com.obdera.yanxiu.course.ui;

import android.content.DialogInterface;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;

class DownloadSettingModeChoiceListener implements android.content.DialogInterface.OnClickListener {
  final DownloadSettingModeClickListener owner;

  DownloadSettingModeChoiceListener(DownloadSettingModeClickListener context) {
    owner = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Index 0, the first item, stores mode 0; any other index, such as 1, stores mode 1 and the
    // second label.
    if (which == 0) {
      DownloadConfig.setDownloadMode(0);
      owner.owner.downloadSettingView.setText("视频");
    } else {
      DownloadConfig.setDownloadMode(1);
      owner.owner.downloadSettingView.setText("音频");
    }

    dialog.dismiss();
  }
}
