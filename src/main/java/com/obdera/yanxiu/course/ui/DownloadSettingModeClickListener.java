/*
 * Opens a single-choice dialog for the default download mode when its view is clicked, and hands
 * any tap on an item to DownloadSettingModeChoiceListener.
 */
package com.obdera.yanxiu.course.ui;

import android.app.AlertDialog;
import android.view.View;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;

/**
 * 下载模式<br/>
 */
class DownloadSettingModeClickListener implements View.OnClickListener {
  final DownloadSettingActivity owner;

  DownloadSettingModeClickListener(DownloadSettingActivity context) {
    owner = context;
  }

  @Override
  public void onClick(View v) {
    // The stored mode is passed as the checked index, so modes 0 and 1 preselect the first and
    // second items, matching the values the choice listener writes back.
    new AlertDialog.Builder(owner.context).setTitle("请选择默认下载模式")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setSingleChoiceItems(new String[]{"视频", "音频"},
                    DownloadConfig.getDownloadMode(), new DownloadSettingModeChoiceListener(this))
            .setNegativeButton("取消", null).show();
  }
}
