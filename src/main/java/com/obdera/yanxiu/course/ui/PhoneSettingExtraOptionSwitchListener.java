/*
 * Copies a phone-settings switch's checked state into the extra download option held by
 * DownloadConfig, overwriting it with true or false on each toggle.
 */
package com.obdera.yanxiu.course.ui;

import android.widget.CompoundButton;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;

/**
 * 额外下载选项开关监听器
 */
class PhoneSettingExtraOptionSwitchListener implements CompoundButton.OnCheckedChangeListener {
  final PhoneSettingActivity activity;

  PhoneSettingExtraOptionSwitchListener(PhoneSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      DownloadConfig.setExtraOption(true);
    } else {
      DownloadConfig.setExtraOption(false);
    }

  }
}
