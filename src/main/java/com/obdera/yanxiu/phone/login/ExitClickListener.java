/*
 * OK handler of the exit-confirmation dialog. It dismisses the dialog, runs the application's exit
 * hook and then exits through AppUtil with the login activity's context, in that order, so the
 * dialog is closed before the app shuts down.
 */
package com.obdera.yanxiu.phone.login;

import android.view.View;

import com.obdera.frame.util.AppUtil;
import com.obdera.yanxiu.course.data.ExitDialog;
import com.obdera.yanxiu.phone.ui.ModelApplication;

class ExitClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final ExitDialog dialog;

    ExitClickListener(LoginActivity a, ExitDialog d) {
        activity = a;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ModelApplication.getInstance().onAppExit();
        AppUtil.exit(activity.context);
    }
}
