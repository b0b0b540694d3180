/*
 * Closes the AboutActivity it was built with when the back button is clicked, using a different
 * exit animation pair from the hardware back key.
 */
package com.obdera.yanxiu.personal;

import android.view.View;

import com.obdera.yanxiu.R;

/**
 * Activity-关于_返回监听器
 */
class AboutCloseListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutCloseListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.course_major_anim,
				R.anim.course_activity_left_out);
	}
}
