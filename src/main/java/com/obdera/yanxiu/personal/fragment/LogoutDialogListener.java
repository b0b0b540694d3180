/*
 * On each click, shows a new ExitDialog and sets a LogoutConfirmListener on its OK button, which
 * calls the fragment's logout and dismisses that same dialog.
 */
package com.obdera.yanxiu.personal.fragment;

import android.view.View;

import com.obdera.yanxiu.course.data.ExitDialog;

class LogoutDialogListener implements View.OnClickListener {
    final PersonalFragment fragment;

    LogoutDialogListener(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 退出
        final ExitDialog dialog = new ExitDialog(fragment.getActivity());
        dialog.show();
        dialog.setOnOkClickListener(new LogoutConfirmListener(this, dialog));
    }
}
