/*
 * Handles the search button of the path-choice dialog by closing that dialog before startSearch
 * runs a new scan, whose result reopens the choice dialog.
 */
package com.obdera.yanxiu.course.ui;

import android.content.DialogInterface;

class StorageSearchRetryListener implements android.content.DialogInterface.OnClickListener {
  final StoragePathClickListener owner;

  StorageSearchRetryListener(StoragePathClickListener context) {
    owner = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    owner.startSearch();
  }
}
