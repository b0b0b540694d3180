/*
 * Saves the do-not-disturb switch state in PreferenceStore and sets JPush's allowed push hours to
 * match it.
 */
package com.obdera.yanxiu.phone.ui;

import android.widget.CompoundButton;

import com.obdera.frame.jpush.util.JPush;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

class PushTimeSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final SettingMessageActivity activity;

	PushTimeSwitchListener(SettingMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// 勿扰模式：推送时段设为8点至22点
			PreferenceStore.getInstance().setReadDisturbCheck(true);
			JPush.getInstance().setTime(activity.context, 8, 22);
		} else {
			PreferenceStore.getInstance().setReadDisturbCheck(false);
			// Unchecked widens the window to hours 0 through 23, so the preference and the JPush
			// window are reset together.
			JPush.getInstance().setTime(activity.context, 0, 23);
		}
	}
}
