/*
 * Closes the feedback screen and plays the exit animation pair.
 */
package com.obdera.yanxiu.personal;

import android.view.View;

import com.obdera.yanxiu.R;

/**
 * 关闭按钮
 */
class FeedbackCloseListener implements View.OnClickListener {
	
	final FeedbackActivity activity;
	
	FeedbackCloseListener(FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		// The transition is set right after finish so that it applies to this screen's exit.
		activity.overridePendingTransition(R.anim.course_major_anim,
				R.anim.course_activity_left_out);
	}

}
