/*
 * Copies a settings switch's checked state into the download option held by DownloadConfig,
 * overwriting the stored value with true or false on each toggle.
 */
package com.obdera.yanxiu.course.ui;

import android.widget.CompoundButton;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;

/**
 * 下载选项开关监听器
 */
class DownloadSettingOptionSwitchListener implements CompoundButton.OnCheckedChangeListener {
  final DownloadSettingActivity activity;

  DownloadSettingOptionSwitchListener(DownloadSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      DownloadConfig.setDownloadOption(true);
    } else {
      DownloadConfig.setDownloadOption(false);
    }

  }
}
