/*
 * Drives the choice of a default download storage path on the settings screen. A click loads the
 * storage paths once, then either asks whether to search for more cards when exactly one path is
 * known, or lists all paths for picking. Choosing to search shows a progress dialog and starts
 * StorageSearchThread, which posts back through the Handler built here so that
 * StorageSearchHandler can close the progress and reopen the picker. The path list lives in
 * activity.downloadPaths and is shared with all these helpers.
 */
package com.obdera.yanxiu.course.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.obdera.frame.util.StorageHelper;

class StorageLookupClickListener implements View.OnClickListener {

    /**
     * Kept as a field so StorageSearchHandler can cancel it when the search ends.
     */
    ProgressDialog progressDialog;
    final PhoneSettingActivity activity;
    Handler handler;

    StorageLookupClickListener(PhoneSettingActivity activity) {
        this.activity = activity;
        // Created in the constructor, so the handler is bound to the looper of the thread that
        // builds this listener; the search thread posts its finish message here.
        handler = new StorageSearchHandler(this);
    }

    @Override
    public void onClick(View v) {
        // Paths are read from StorageHelper only on the first click; later clicks reuse whatever
        // the activity holds, including results of an earlier search.
        if (activity.downloadPaths == null) {
            activity.downloadPaths = StorageHelper.getStoragePaths();
        }
        if (activity.downloadPaths != null) {
            activity.addDefaultPath();
            // The count is taken after addDefaultPath has run; exactly one path leads to the
            // search prompt instead of a one-row picker.
            if (activity.downloadPaths.length == 1) {
                try {
                    showSingleStorageDialog();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    showStoragePicker();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showSingleStorageDialog() {
        new AlertDialog.Builder(activity.context).setTitle("只识别了一张存储卡")
            .setMessage("是否继续查找其他存储卡")
            .setNegativeButton("取消", new StorageLookupCancelListener(this))
            .setPositiveButton("查找", new StorageLookupPositiveListener(this)).show();
    }

    final void showSearchProgress() {
        progressDialog = new ProgressDialog(activity.context);
        progressDialog.setMessage("正在查找...");
        progressDialog.show();
        new StorageSearchThread(this).start();
    }

    final void showStoragePicker() {
        new AlertDialog.Builder(activity.context)
                .setTitle("请选择默认下载路径")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(activity.downloadPaths, -1,
                        new StoragePickerChoiceListener(this))
                .setNeutralButton("查找", new StoragePickerNeutralListener(this))
                .setNegativeButton("取消", null).show();
    }
}
