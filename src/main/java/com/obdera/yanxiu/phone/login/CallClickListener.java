/*
 * Click handler for the call button of the support dialog: it starts an ACTION_CALL intent to
 * "tel:" plus the given number through the login activity, then dismisses the dialog. Calling
 * directly needs the CALL_PHONE permission.
 */
package com.obdera.yanxiu.phone.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final String phoneNumber;
    final CallDialog dialog;

    CallClickListener(LoginActivity a, String p, CallDialog d) {
        activity = a;
        phoneNumber = p;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
        dialog.dismiss();
    }
}
