/*
 * Saves a phone-settings switch's checked state as the play-check preference through the
 * PreferenceStore singleton, overwriting it with true or false on each toggle.
 */
package com.obdera.yanxiu.course.ui;

import android.widget.CompoundButton;

import com.obdera.yanxiu.phone.prefs.PreferenceStore;

/**
 * 播放设置开关改变监听器
 */
class PhoneSettingPhoneSwitchListener implements CompoundButton.OnCheckedChangeListener {
  final PhoneSettingActivity activity;

  PhoneSettingPhoneSwitchListener(PhoneSettingActivity activity) {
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
