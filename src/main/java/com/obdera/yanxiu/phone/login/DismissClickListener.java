/*
 * Click handler that only dismisses the given call dialog; CallDialog attaches it to its first
 * button.
 */
package com.obdera.yanxiu.phone.login;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CallDialog dialog;

    DismissClickListener(CallDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
