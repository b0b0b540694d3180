/*
 * Maps a phone-settings switch to the download quality in DownloadConfig, storing the string "1"
 * when checked and "0" when unchecked.
 */
package com.obdera.yanxiu.course.ui;

import android.widget.CompoundButton;

import com.obdera.chinaacc.lplayer.utils.CPUUtils;
import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.yanxiu.phone.util.TipUtil;

/**
 * 下载质量开关监听器
 */
class PhoneSettingQualitySwitchListener implements CompoundButton.OnCheckedChangeListener {
  final PhoneSettingActivity activity;

  PhoneSettingQualitySwitchListener(PhoneSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      // A false result from CPUUtils.checkFeature() only shows a warning tip; quality "1" is still
      // stored afterwards, so the user's choice stands.
      if (!CPUUtils.checkFeature()) {
        TipUtil.showTip(activity.context, TipUtil.TipType.WARNING,
                "您的手机不支持高清视频,建议使用标清视频");
      }
     DownloadConfig.setQuality("1");
    } else {
     DownloadConfig.setQuality("0");
    }
  }

}
