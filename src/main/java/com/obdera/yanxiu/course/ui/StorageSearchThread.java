/*
 * Searches for writable storage paths off the UI thread. The shared path list is replaced only
 * when more than one path is found, so a search that finds one path or none keeps the old list;
 * the default path is then added and the handler is signalled.
 */
package com.obdera.yanxiu.course.ui;

import java.util.ArrayList;

import com.obdera.yanxiu.course.utils.StorageUtils;

class StorageSearchThread extends Thread {
    final StorageLookupClickListener owner;

    StorageSearchThread(StorageLookupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ArrayList<String> writablePaths = StorageUtils.findWritablePaths();
        if (writablePaths.size() > 1) {
            owner.activity.downloadPaths = writablePaths.toArray(new String[] {});
        }
        owner.activity.addDefaultPath();
        owner.handler.sendEmptyMessage(0);
    }
}
