/*
 * Reacts to the message-receiving switch: the choice is saved to preferences first, and push is
 * then started or stopped.
 */
package com.obdera.yanxiu.personal;

import android.widget.CompoundButton;

import com.obdera.frame.jpush.util.JPush;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

/**
 * 是否接收信息
 */
class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final SettingMessageActivity	activity;

	PushSwitchListener(SettingMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
		if (isCheck) {
			PreferenceStore.getInstance().setIsReceiveMsg(true);
			JPush.getInstance().start(activity.context);// 开启推送
			// Alias, tags and push time are applied only when turning on, after start; turning off
			// only stops push.
			activity.setAliasAndTags();
			activity.setPushTime();

		} else {
			PreferenceStore.getInstance().setIsReceiveMsg(false);
			JPush.getInstance().stopPush(activity.context);// 停止推送

		}
	}
}
