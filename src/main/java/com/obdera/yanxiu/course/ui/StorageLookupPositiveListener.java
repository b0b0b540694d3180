/*
 * Search button of the "only one card found" prompt: it cancels that prompt, then starts the
 * background search with its progress dialog.
 */
package com.obdera.yanxiu.course.ui;

import android.content.DialogInterface;

class StorageLookupPositiveListener implements DialogInterface.OnClickListener {
    final StorageLookupClickListener owner;

    StorageLookupPositiveListener(StorageLookupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.showSearchProgress();
    }
}
