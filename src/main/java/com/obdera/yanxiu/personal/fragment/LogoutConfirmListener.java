/*
 * OK-button handler for the logout dialog: calls logout on the personal fragment reached through
 * the outer listener, then dismisses the dialog.
 */
package com.obdera.yanxiu.personal.fragment;

import android.view.View;

import com.obdera.yanxiu.course.data.ExitDialog;

class LogoutConfirmListener implements View.OnClickListener {
    final LogoutDialogListener outer;
    final ExitDialog dialog;

    LogoutConfirmListener(LogoutDialogListener outer, ExitDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.outer.fragment.logout();
        this.dialog.dismiss();
    }
}
