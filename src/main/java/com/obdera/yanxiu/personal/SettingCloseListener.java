/*
 * Closes the message settings screen and plays the exit animation pair.
 */
package com.obdera.yanxiu.personal;

import android.view.View;

import com.obdera.yanxiu.R;

/**
 * 关闭设置页面
 */
class SettingCloseListener implements View.OnClickListener {
	final SettingMessageActivity	activity;

	SettingCloseListener(SettingMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		// The transition is set right after finish so that the animation applies to this screen's
		// exit.
		activity.overridePendingTransition(R.anim.course_major_anim,
				R.anim.course_activity_left_out);
	}
}
