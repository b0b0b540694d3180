/*
 * Runs on the handler's looper after StorageScanThread posts. It closes the search progress dialog
 * if it is still showing, then either toasts that no other card was found or reopens the
 * path-choice dialog.
 */
package com.obdera.yanxiu.course.ui;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.obdera.frame.widget.ToastUtils;

/**
 * 存储卡查找结束后关闭进度框并显示结果
 */
class StorageScanHandler extends Handler {
  final StoragePathClickListener owner;

  StorageScanHandler(StoragePathClickListener context) {
    owner = context;
  }

  @Override
  public void handleMessage(Message msg) {
    if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
      owner.progressDialog.cancel();
    }
    // The message itself is ignored; the outcome is read from activity.downloadPaths, which the
    // scan thread may have replaced.
    if (owner.activity.downloadPaths.length < 2) {
      ToastUtils.show(owner.activity.context, "未能识别其他存储卡！");
    } else {
      // 两张或以上存储卡
      try {
        owner.showPathChoiceDialog();
      } catch (WindowManager.BadTokenException e) {
        e.printStackTrace();
      }
    }
  }
}
