/*
 * Back-button handler for SettingMessageActivity that finishes it with the same exit animation
 * pair as BaseTitleFinishListener, but without a visibility check.
 */
package com.obdera.yanxiu.phone.ui;

import android.view.View;

import com.obdera.yanxiu.R;

class SettingBackListener implements View.OnClickListener {
	final SettingMessageActivity activity;

	SettingBackListener(SettingMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.course_major_anim,
				R.anim.course_activity_left_out);
	}
}
