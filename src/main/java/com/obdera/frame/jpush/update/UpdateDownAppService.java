/*
 * Downloads a file with the system DownloadManager, mirrors its progress in the service's own
 * notification, and opens the package installer when the download completes. onCreate registers a
 * receiver for download-complete broadcasts and a content observer on the downloads provider.
 * onStart builds the request and enqueues it through showNotifyBar, storing questId and mTempApk.
 * Each provider change makes the observer query questId and update the notification, and the
 * completion broadcast cancels that notification, resolves the file URI, launches the installer
 * and stops the service. If the Downloads directory cannot be made or enqueueing throws, the URL
 * is opened in a browser instead; onDestroy unregisters both listeners.
 */
package com.obdera.frame.jpush.update;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.obdera.R;

import java.io.File;

/**
 * 系统下载更新服务
 */
public class UpdateDownAppService extends Service {

    /**
     * showNotifyBar, updateNotify and cancelNotify all use this single id, so they act on the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 123123120;
    public static final String DELETE_ACTION = "com.obdera.frame.action.CancleUpdate";
    /**
     * Intent extra keys that onStart reads; DownLoadDailog fills them when it starts the service.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";
    DownloadManager mDownloadManager;
    private String title;
    /**
     * The id returned by enqueue in showNotifyBar; the observer filters its progress query by it,
     * and it stays 0 until then.
     */
    long questId;
    /**
     * A millisecond-timestamp name such as <millis>.apk in the public Downloads directory; the
     * pre-API 11 branch uses it to rebuild the file URI.
     */
    String mTempApk;
    private static final int PROGRESS_MAX = 100;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @TargetApi(11)
        @Override
        public void onReceive(Context context, Intent intent) {
            // The download id comes from the broadcast itself, with a default of -1, and it is not
            // compared with questId.
            if (intent != null
                    && intent.getAction().equals(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {//完成时关闭
                long downloadApkId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                cancelNotify();
                // 以方式处理不同版本的兼容性
                Uri uri = null;
                // API>10，即为API 11 或更高
                if (Build.VERSION.SDK_INT > 10) {
                    uri = mDownloadManager
                            .getUriForDownloadedFile(downloadApkId);
                } else {
                    uri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+mTempApk));
                }
                startUpdate(uri);
                // stopSelf leads to onDestroy, which unregisters this receiver and the observer.
                stopSelf();
            }
        }

        ;
    };

    /**
     * The Handler is created while the service is constructed, so onChange is delivered on the
     * main thread.
     */
    ContentObserver downloadObserver = new ContentObserver(new Handler()) {
        @TargetApi(9)
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int mDownloadingProgress = 0;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(questId);
            Cursor c = mDownloadManager.query(query);

            if (null != c) {
                if (c.moveToFirst()) {

                    long size = c.getLong(c
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long total = c.getLong(c
                            .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // Float division before scaling; for example, 3,000,000 of 12,000,000 bytes
                    // gives 25.
                    mDownloadingProgress = (int) ((float) size / total * 100);
                    // 不停的调用，setProgress不停的更新进度。
                    updateNotify(mDownloadingProgress);
                }
            }
            c.close();
        }
    };

    public UpdateDownAppService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(mReceiver, filter);
        // 监听下载进度
        getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/my_downloads"), true,
                downloadObserver);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent stops the service without starting any download.
        if (intent == null) {
            stopSelf();
        } else {
            title = intent.getStringExtra(TITLE);
            String url = intent.getStringExtra(URL);
            // mDownloadManager is assigned only here, so the receiver, the observer and
            // isDownloading depend on onStart having run.
            mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            Request request = new Request(uri);
            // 仅允许WIFI下载
            request.setAllowedNetworkTypes(Request.NETWORK_WIFI);
            // 不允许漫游时下载
            request.setAllowedOverRoaming(false);
            // The MIME type is guessed from the URL's file extension, so a URL without a known
            // extension gives null.
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
            // On API 11+ the system's own download notification is hidden, leaving only this
            // service's progress notification.
            if (Build.VERSION.SDK_INT > 10) {
                // 3.0 引入隐藏通知
                request.setNotificationVisibility(Request.VISIBILITY_HIDDEN);
            }
            request.setVisibleInDownloadsUi(true);
            // 指定该下载文件保存的文件名
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // Continues when Downloads already exists as a directory or mkdirs creates it;
            // otherwise it takes the browser fallback below.
            if (dir.exists() && dir.isDirectory() || dir.mkdirs()) {
                //处理apk文件名
                mTempApk = System.currentTimeMillis()+".apk";
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mTempApk);
                request.setTitle(title);
                // A running download with the same URI is not enqueued again, and the user only
                // sees a toast.
                if (!isDownloading(uri)) {
                    try {
                        // If enqueue or the notification throws, the URL is opened in a browser
                        // and the service stops.
                        showNotifyBar(title, request);
                    } catch (Exception e) {
                        webDownload(url);
                        stopSelf();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "正在下载", Toast.LENGTH_SHORT).show();
                }
            } else {
                webDownload(url);
                //销毁
                stopSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        // 注销广播
        if (mReceiver != null) {
            this.unregisterReceiver(mReceiver);
        }
        // 注销下载监听
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound; returning null refuses binding.
        return null;
    }

    // ==================下载完毕后开始升级=====================
    final void startUpdate(Uri uri) {
        try {
            Intent freeintent = new Intent(Intent.ACTION_VIEW);
            freeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The URI is either the one DownloadManager returned or the rebuilt file URI.
            freeintent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(freeintent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean isDownloading(Uri uri) {
        boolean isDownloading = false;
        DownloadManager.Query query = new DownloadManager.Query();
        // Only running downloads are scanned, so a paused or pending download with the same URI
        // counts as not downloading.
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor cursor = mDownloadManager.query(query);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String downloadingRecord = cursor
                        .getString(cursor
                                .getColumnIndex(DownloadManager.COLUMN_URI));
                // Compares parsed URIs, so the same URL string on both sides matches.
                if (Uri.parse(downloadingRecord).equals(uri)) {
                    isDownloading = true;
                    break;
                }
            }
            cursor.close();
            Log.v("DOWN",
                    String.format("%s is downloading.return %s.", uri.toString(),
                            String.valueOf(isDownloading)));
        }
        return isDownloading;
    }

    // 没有查询结果时也返回true
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean isPaused(long downloadApkId) {
        // The walk stops at the first paused row whose id matches; reaching the end sets false,
        // while a null or empty cursor leaves true.
        boolean isPaused = true;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_PAUSED);
        Cursor cursor = mDownloadManager.query(query);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(cursor
                        .getColumnIndex(DownloadManager.COLUMN_ID));
                if (id == downloadApkId) {
                    break;
                } else {
                    cursor.moveToNext();
                }
            }
            if (cursor.isAfterLast()) {
                isPaused = false;
            }
            cursor.close();
        }
        return isPaused;
    }

    // 取消通知栏
    protected void cancelNotify() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }

    // 展示更新通知栏
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void showNotifyBar(String titlestr, Request request) {
        // Enqueueing here sets questId before the observer's next query; the bar stays
        // indeterminate until the first updateNotify.
        questId = mDownloadManager.enqueue(request);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setAutoCancel(true)
                .setContentTitle(titlestr)
                .setProgress(PROGRESS_MAX, 0, true).setSmallIcon(R.drawable.ic_launcher);
        Notification notify = mBuilder.build();
        mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFICATION_ID, notify);
    }

    // 更新通知栏显示
    public void updateNotify(int currentProgress) {
        // Switches the bar to determinate at the given percentage and re-posts under the same id,
        // replacing the previous notification.
        mBuilder.setProgress(PROGRESS_MAX, currentProgress, false);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    // ====================Web 下载=======================
    private void webDownload(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url;
        try {
            content_url = Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // NEW_TASK is required because the activity is started from a Service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(content_url);
        try {
            startActivity(intent);
        } catch (Exception e) {
            // When nothing handles the VIEW intent, the user gets a toast instead of an exception.
            Toast.makeText(getApplicationContext(), "未安装浏览器", Toast.LENGTH_SHORT).show();
        }
    }
}
