/*
 * Closes the mobile-data confirmation dialog opened for a paused download (state 4) without
 * resuming anything.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

import com.obdera.yanxiu.course.data.ExitDialog;

class DismissDownloadDialogListener implements View.OnClickListener {
	final DownloadClickListener outer;
	final ExitDialog dialog;

	DismissDownloadDialogListener(DownloadClickListener aOuter,
			ExitDialog aDialog) {
		this.outer = aOuter;
		this.dialog = aDialog;
	}

	@Override
	public void onClick(View paramView) {
		dialog.cancel();
	}
}
