/*
 * Handles the search button of the single-card dialog by cancelling that dialog first, then
 * calling startSearch to show progress and scan for more cards.
 */
package com.obdera.yanxiu.course.ui;

import android.content.DialogInterface;

class StorageSearchConfirmListener implements android.content.DialogInterface.OnClickListener {
  final StoragePathClickListener owner;

  StorageSearchConfirmListener(StoragePathClickListener context) {
    owner = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    owner.startSearch();
  }
}
