/*
 * Applies the storage root picked in the path dialog. It builds the download and no-media
 * directories under that root from config keys, creates them, and checks that the download
 * directory can be written; if not, API 19 and later fall back to the app's own folder under that
 * root, while older versions drop the path. A path that passes PathUtils.ensureDir is saved to
 * DownloadConfig and shown on the settings screen; otherwise a failure toast appears.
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

class StoragePickerChoiceListener implements DialogInterface.OnClickListener {
    final StorageLookupClickListener owner;

    StoragePickerChoiceListener(StorageLookupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Properties prop = BaseConfig.getInstance().getProperties();
        // which is the row index into the same downloadPaths array the picker was built from.
        String newPath = owner.activity.downloadPaths[which];

        String downloadPath = newPath + File.separator
                + prop.getProperty("downloadpath");
        String mediaNoMediaPath = newPath + File.separator
                + prop.getProperty("downloadnomediapath");// 设置不显示到系统图库目录

        // 先看新路径能否写
        FileUtils.createDir(downloadPath);
        FileUtils.createDir(mediaNoMediaPath);
        File path = new File(downloadPath);
        // Fallback when the directory was not created, or on API 19+ when a test write under it
        // fails; for example, on API 18 a missing directory sets the path to null, while on API 21
        // an existing but unwritable one switches to <root>/Android/data/<package>/files/.
        if (!path.exists()

        ||

        (!StorageUtils.isWritablePath(downloadPath + "/test") && Build.VERSION.SDK_INT >= 19)) {// 如果不能直接使用外部存储卡的根目录的话。只能用他的沙箱目录
            if (Build.VERSION.SDK_INT >= 19) {
                downloadPath =
                        newPath + File.separator
                                + "Android/data/"
                                + owner.activity.context.getPackageName() + "/files/";
                // Asking for the external files directory makes the system create the app's own
                // folder, which the app may write to on API 19+ without storage permission.
                owner.activity.context.getExternalFilesDir(null).mkdirs();
                FileUtils.createDir(downloadPath);
                File sandBoxPath = new File(downloadPath);
                // If even the sandbox folder is missing, the user is told to create it by hand,
                // and the path still goes on to ensureDir below.
                if (!sandBoxPath.exists())
                    ToastUtils.showLongToast(owner.activity.context, "因Android 4.4限制须手动创建"
                            + downloadPath);
            } else {
                downloadPath = null;
            }
        }
        // Only a path that ensureDir accepts is saved; the dialog closes in either case.
        if (PathUtils.ensureDir(downloadPath)) {
            DownloadConfig.setDownloadPath(downloadPath);
            owner.activity.refreshPathInfo();
        } else {
            ToastUtils.showToast(owner.activity.context,
                    "修改下载路径失败！");
        }

        dialog.dismiss();
    }
}
