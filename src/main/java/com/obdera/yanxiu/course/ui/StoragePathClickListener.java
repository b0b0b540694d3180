/*
 * Runs the download-path picker. A click loads activity.downloadPaths from StorageHelper on first
 * use and adds the default path. With one path it asks whether to search for more cards; with more
 * it lists them all. A search shows a progress dialog and runs StorageScanThread off the UI
 * thread. That thread updates downloadPaths and posts to handler, which closes the progress dialog
 * and reopens the list.
 */
package com.obdera.yanxiu.course.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.obdera.frame.util.StorageHelper;

/**
 * 下载路径设置点击事件监听器<br/>
 * <p/>
 * 保存下载路径，并提示下载路径改变
 */
class StoragePathClickListener implements View.OnClickListener {
  final DownloadSettingActivity activity;
  /**
   * The no-argument Handler binds to the looper of the thread that builds this listener, so scan
   * results are handled there.
   */
  Handler handler;
  ProgressDialog progressDialog;

  StoragePathClickListener(DownloadSettingActivity context) {
    activity = context;
    handler = new StorageScanHandler(this);
  }

  @Override
  public void onClick(View v) {
    // 获取手机所有可用存储路径
    if (activity.downloadPaths == null) {
      activity.downloadPaths = StorageHelper.getStoragePaths();
    }
    // A null result from StorageHelper leaves the click with no effect.
    if (activity.downloadPaths != null) {
      // 添加默认的存储路径选项
      activity.addDefaultPath();

      // The length is read after addDefaultPath, so it counts any entry that call adds.
      if (activity.downloadPaths.length == 1) {
        // 只有一张存储卡
        try {
          // BadTokenException is caught because showing a dialog throws it when the activity's
          // window token is no longer valid.
          showSingleCardDialog();
        } catch (WindowManager.BadTokenException e) {
          e.printStackTrace();
        }
      } else {
        // 两张或以上存储卡
        try {
          showPathChoiceDialog();
        } catch (WindowManager.BadTokenException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 只识别到一张存储卡时询问是否继续查找的dialog
   */
  private void showSingleCardDialog() {
    new AlertDialog.Builder(activity.context).setTitle("只识别了一张存储卡").setMessage("是否继续查找其他存储卡")
            .setNegativeButton("取消", new StorageSearchCancelListener(this))
            .setPositiveButton("查找", new StorageSearchConfirmListener(this)).show();
  }

  /**
   * 开始查找
   */
  final void startSearch() {
    progressDialog = new ProgressDialog(activity.context);
    progressDialog.setMessage("正在查找...");
    progressDialog.show();
    new StorageScanThread(this).start();
  }

  /**
   * 存储卡选择dialog
   */
  final void showPathChoiceDialog() {
    new AlertDialog.Builder(activity.context).setTitle("请选择默认下载路径")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setSingleChoiceItems(activity.downloadPaths, -1, new StoragePathChoiceListener(this))
            .setNeutralButton("查找", new StorageSearchRetryListener(this))
            .setNegativeButton("取消", null).show();
  }
}
