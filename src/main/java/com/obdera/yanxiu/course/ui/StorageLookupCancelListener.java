/*
 * Cancel button of the "only one card found" prompt: it just cancels the dialog and starts no
 * search.
 */
package com.obdera.yanxiu.course.ui;

import android.content.DialogInterface;

class StorageLookupCancelListener implements DialogInterface.OnClickListener {
    final StorageLookupClickListener owner;

    StorageLookupCancelListener(StorageLookupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
