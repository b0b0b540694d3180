/*
 * Applies the storage root picked in the path-choice dialog. It builds download and no-media
 * folders under that root from configured names, and on API 19 and up falls back to the app's own
 * folder when the first is missing or not writable. It then saves the path and refreshes the
 * screen, or shows a failure toast, and dismisses the dialog in both cases.
 */
package com.obdera.yanxiu.course.ui;

import android.content.DialogInterface;
import android.os.Build;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.yanxiu.course.utils.StorageUtils;

import java.io.File;
import java.util.Properties;

class StoragePathChoiceListener implements android.content.DialogInterface.OnClickListener {
  final StoragePathClickListener owner;
  StoragePathChoiceListener(StoragePathClickListener context) {
    owner = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Properties p = BaseConfig.getInstance().getProperties();
    // which indexes activity.downloadPaths, the same array that supplied the dialog's items.
    String basePath = owner.activity.downloadPaths[which];
    // Folder names relative to the root come from the "downloadpath" and "downloadnomediapath"
    // properties of BaseConfig.
    String downloadPath = basePath + File.separator + p.getProperty("downloadpath");
    String noMediaPath = basePath + File.separator + p.getProperty("downloadnomediapath");
    FileUtils.makeDirs(downloadPath);
    FileUtils.makeDirs(noMediaPath);

    // Android 4.4授权问题
    if (!(new File(downloadPath).exists())
        || (!StorageUtils.isWritablePath(downloadPath + "/test") && Build.VERSION.SDK_INT >= 19)) {
      // Below API 19 this branch runs only when the folder is missing, because the write test
      // counts only from 19 on; the path then becomes null.
      if (Build.VERSION.SDK_INT >= 19) {
        // The fallback is basePath/Android/data/<package>/files/ on the chosen root.
        downloadPath = basePath + File.separator + "Android/data/"
            + owner.activity.context.getPackageName() + "/files/";
        owner.activity.context.getExternalFilesDir(null).mkdirs();
        FileUtils.makeDirs(downloadPath);
        if (!new File(downloadPath).exists()) {
          ToastUtils.showLong(owner.activity.context, "因Android 4.4限制须手动创建"
              + downloadPath);
        }
      } else {
        downloadPath = null;
      }
    }

    // Only a path that passes PathUtils.checkPath is stored and shown; otherwise the saved setting
    // stays unchanged.
    if (!PathUtils.checkPath(downloadPath)) {
      ToastUtils.show(owner.activity.context, "修改下载路径失败！");
    } else {
      DownloadConfig.setDownloadPath(downloadPath);
      owner.activity.refreshPathInfo();
    }
    dialog.dismiss();
  }
}
