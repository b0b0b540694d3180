/*
 * Forwards the save button's click to the modify activity's initViews; the listener holds no other
 * state.
 */
package com.obdera.yanxiu.personal;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

	final PersonalModifyActivity activity;

	SaveClickListener(PersonalModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.initViews();
	}

}
