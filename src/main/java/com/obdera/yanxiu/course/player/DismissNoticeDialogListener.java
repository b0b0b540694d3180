/*
 * Closes the mobile-data confirmation dialog opened for a new download (state 0) without starting
 * anything.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

import com.obdera.yanxiu.course.data.ExitDialog;

class DismissNoticeDialogListener implements View.OnClickListener {
	final DownloadClickListener outer;
	final ExitDialog dialog;

	DismissNoticeDialogListener(DownloadClickListener aOuter,
			ExitDialog aDialog) {
		this.outer = aOuter;
		this.dialog = aDialog;
	}

	@Override
	public void onClick(View paramView) {
		dialog.cancel();
	}
}
