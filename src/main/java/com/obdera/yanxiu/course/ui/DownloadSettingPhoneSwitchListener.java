/*
 * Saves a settings switch's checked state as the play-check preference through the PreferenceStore
 * singleton, overwriting the stored value with true or false on every toggle.
 */
package com.obdera.yanxiu.course.ui;

import android.widget.CompoundButton;

import com.obdera.yanxiu.phone.prefs.PreferenceStore;

/**
 * 播放设置开关改变监听器
 */
class DownloadSettingPhoneSwitchListener implements CompoundButton.OnCheckedChangeListener {
  final DownloadSettingActivity activity;

  DownloadSettingPhoneSwitchListener(DownloadSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      PreferenceStore.getInstance().setPlayCheck(true);
    } else {
      PreferenceStore.getInstance().setPlayCheck(false);
    }

  }
}
