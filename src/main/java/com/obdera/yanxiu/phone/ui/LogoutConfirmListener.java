/*
 * OK-button handler for the exit dialog built by TabMainActivity: it dismisses the dialog, runs
 * the application's exit hook, then passes the tab activity's context to AppUtil.exit.
 */
package com.obdera.yanxiu.phone.ui;

import android.view.View;

import com.obdera.frame.util.AppUtil;
import com.obdera.yanxiu.course.data.ExitDialog;

class LogoutConfirmListener implements View.OnClickListener {
	final TabMainActivity tabActivity;
	final ExitDialog dialog;

	LogoutConfirmListener(TabMainActivity tabActivity, ExitDialog dialog){
		this.tabActivity = tabActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		ModelApplication.getInstance().onAppExit();
		AppUtil.exit(tabActivity.context);
	}
}
