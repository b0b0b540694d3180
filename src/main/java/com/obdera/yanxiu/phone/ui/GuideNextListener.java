/*
 * Click handler that forwards any click to GuideActivity.gotoTargetActivity, whichever view was
 * clicked.
 */
package com.obdera.yanxiu.phone.ui;

import android.view.View;

class GuideNextListener implements View.OnClickListener {
	final GuideActivity activity;

	GuideNextListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gotoTargetActivity();
	}
}
