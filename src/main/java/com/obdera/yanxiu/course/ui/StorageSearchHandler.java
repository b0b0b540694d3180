/*
 * Receives the search thread's finish message: it closes the progress dialog if it is still
 * showing, then reports that no other card was found when fewer than two paths are known, or
 * reopens the path picker.
 */
package com.obdera.yanxiu.course.ui;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.obdera.frame.widget.ToastUtils;

class StorageSearchHandler extends Handler {
    final StorageLookupClickListener owner;

    StorageSearchHandler(StorageLookupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
            owner.progressDialog.cancel();
        }

        if (owner.activity.downloadPaths.length < 2) {
            ToastUtils.showToast(owner.activity.context, "未能识别其他存储卡！");
        } else {
            try {
                // The dialog may outlive its window if the screen closed during the search; a
                // BadTokenException is printed and ignored.
                owner.showStoragePicker();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }
}
