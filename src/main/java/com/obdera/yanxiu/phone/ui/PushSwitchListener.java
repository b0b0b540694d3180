/*
 * Reacts to the push switch on SettingMessageActivity by saving the choice in PreferenceStore and
 * starting or stopping JPush.
 */
package com.obdera.yanxiu.phone.ui;

import android.widget.CompoundButton;

import com.obdera.frame.jpush.util.JPush;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final SettingMessageActivity activity;

	PushSwitchListener(SettingMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// 如果打开推送开关，则打开推送，设置标签别名
			PreferenceStore.getInstance().setIsReceiveMsg(true);
			JPush.getInstance().start(activity.context);
			// Alias and push time window are applied only on the enable path, after start;
			// disabling leaves them untouched.
			activity.setJPushAlias();
			activity.setJPushTime();
		} else {
			// 如果关闭推送开关，则关闭推送，不用设置标签别名
			PreferenceStore.getInstance().setIsReceiveMsg(false);
			JPush.getInstance().stopPush(activity.context);
		}

	}
}
