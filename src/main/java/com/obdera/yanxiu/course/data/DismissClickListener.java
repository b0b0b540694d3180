/*
 * Closes the ExitDialog given at construction on any click; ExitDialog attaches it to its cancel
 * button.
 */
package com.obdera.yanxiu.course.data;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final ExitDialog dialog;

	DismissClickListener(ExitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
