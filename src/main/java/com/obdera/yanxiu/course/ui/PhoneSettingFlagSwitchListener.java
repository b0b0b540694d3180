/*
 * Writes a phone-settings switch's checked state into the download flag held by DownloadConfig, so
 * every toggle overwrites the stored flag.
 */
package com.obdera.yanxiu.course.ui;

import android.widget.CompoundButton;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;

/**
 * 下载开关监听器
 */
class PhoneSettingFlagSwitchListener implements CompoundButton.OnCheckedChangeListener {
  final PhoneSettingActivity activity;

  PhoneSettingFlagSwitchListener(PhoneSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      DownloadConfig.setDownloadFlag(true);
    } else {
      DownloadConfig.setDownloadFlag(false);
    }
  }
}
