/*
 * Click handler that finishes the held BaseTitleActivity and then plays its custom exit animation
 * pair.
 */
package com.obdera.yanxiu.phone.ui;

import android.view.View;

import com.obdera.yanxiu.R;

class BaseTitleFinishListener implements View.OnClickListener {
	final BaseTitleActivity activity;

	BaseTitleFinishListener(BaseTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks from views that are not currently shown on screen are ignored.
		if (v.isShown()) {
			activity.finish();
			activity.overridePendingTransition(R.anim.course_major_anim,
					R.anim.course_activity_left_out);
		}
	}
}
