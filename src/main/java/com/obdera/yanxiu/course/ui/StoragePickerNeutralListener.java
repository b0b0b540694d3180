/*
 * Search button on the path picker: it cancels the picker, then starts a fresh background search;
 * StorageSearchHandler reopens the picker when the search ends.
 */
package com.obdera.yanxiu.course.ui;

import android.content.DialogInterface;

class StoragePickerNeutralListener implements DialogInterface.OnClickListener {
    final StorageLookupClickListener owner;

    StoragePickerNeutralListener(StorageLookupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.showSearchProgress();
    }
}
