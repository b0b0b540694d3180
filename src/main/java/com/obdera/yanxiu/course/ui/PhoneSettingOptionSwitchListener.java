/*
 * Copies a phone-settings switch's checked state into the download option in DownloadConfig,
 * overwriting the stored value on every toggle.
 */
package com.obdera.yanxiu.course.ui;

import android.widget.CompoundButton;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;

class PhoneSettingOptionSwitchListener implements CompoundButton.OnCheckedChangeListener {
  final PhoneSettingActivity activity;

  PhoneSettingOptionSwitchListener(PhoneSettingActivity activity) {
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
