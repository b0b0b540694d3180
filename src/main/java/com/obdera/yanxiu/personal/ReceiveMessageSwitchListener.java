/*
 * Saves the switch state through setReadDisturbCheck and picks which pair of bounds is passed to
 * JPush setTime.
 */
package com.obdera.yanxiu.personal;

import android.widget.CompoundButton;

import com.obdera.frame.jpush.util.JPush;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

class ReceiveMessageSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final SettingMessageActivity activity;

	ReceiveMessageSwitchListener(SettingMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
		if (isCheck) {
			PreferenceStore.getInstance().setReadDisturbCheck(true);
			// When checked, the bounds passed are 8 and 22.
			JPush.getInstance().setTime(activity.context, 8, 22);
		} else {
			PreferenceStore.getInstance().setReadDisturbCheck(false);
			// 12 * 2 - 1 evaluates to 23, so when unchecked the bounds passed are 0 and 23.
			JPush.getInstance().setTime(activity.context, 0, 12 * 2 - 1);
		}
	}
}
