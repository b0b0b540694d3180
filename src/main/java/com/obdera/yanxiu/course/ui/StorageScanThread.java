/*
 * Searches for writable storage paths off the UI thread, then sends StorageScanHandler an empty
 * message so it can show the result.
 */
package com.obdera.yanxiu.course.ui;

import com.obdera.yanxiu.course.utils.StorageUtils;

import java.util.ArrayList;

class StorageScanThread extends Thread {
  final StoragePathClickListener owner;

  StorageScanThread(StoragePathClickListener context) {
    owner = context;
  }

  @Override
  public void run() {
    ArrayList<String> newPaths = StorageUtils.findWritablePaths();
    // The found list replaces downloadPaths only when it has two or more entries; otherwise the
    // earlier paths are kept.
    if (newPaths.size() > 1) {
      owner.activity.downloadPaths = newPaths.toArray(new String[0]);
    }
    owner.activity.addDefaultPath();
    owner.handler.sendEmptyMessage(0);
  }
}
