/*
 * Handles the cancel button of the single-card dialog by cancelling the dialog, so no search
 * starts and the known paths stay unchanged.
 */
package com.obdera.yanxiu.course.ui;

import android.content.DialogInterface;

class StorageSearchCancelListener implements android.content.DialogInterface.OnClickListener {
  final StoragePathClickListener owner;

  StorageSearchCancelListener(StoragePathClickListener context) {
    owner = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
