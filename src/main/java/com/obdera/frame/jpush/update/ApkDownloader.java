/*
 * Downloads a file over HTTP on a background thread into a fixed file name under a given
 * directory. It shows progress in an ongoing notification and then opens the package installer on
 * the result. The constructor builds the notification and a main-looper Handler, and startDownload
 * posts the notification, prepares the target file and starts DownloadThread. The thread reports
 * progress, success or failure only as Handler messages, so every notification update and the
 * install launch run on the main thread. The notification, manager and file fields are shared
 * across these steps, and file is only assigned in startDownload before the thread starts.
 */
package com.obdera.frame.jpush.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.obdera.R;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载APK文件。
 */
public class ApkDownloader {

    /**
     * The Handler's switch dispatches on these what values; the progress message also carries the
     * percentage as an Integer in obj.
     */
    public static final int DOWNLOAD_PROGRESS = 0x00004001;
    public static final int DOWNLOAD_SUCCESS = 0x00004002;
    public static final int DOWNLOAD_FAULT = 0x00040013;
    //保存本地的apk路径
    public static String TEMPAPK = "/temp.apk";
    /**
     * Built once in initNotify and then changed in place by each progress message before being
     * re-posted under NOTIFICATION_ID.
     */
    Notification notification = null;
    NotificationManager manager = null;
    private static final String TAG = "ApkDownloader";
    private static final int NOTIFICATION_ID = 20; //通知id
    private Context context;
    private String url; //文件地址
    private String path; //缓存路径
    private String title;
    /**
     * Assigned in startDownload before DownloadThread starts, so the thread and startUpdate, which
     * runs only after a success message, see it set.
     */
    private File file;
    private Handler handler;

    public ApkDownloader(Context context, String url, String path, String title) {
        super();
        this.context = context;
        this.url = url;
        this.path = path;
        this.title = title;
        initNotify();
    }

    @SuppressLint("HandlerLeak")
    private void initNotify() {
        // The icon comes from the client_preferences key NOTIFICATION_ICON and falls back to the
        // launcher icon when the key is unset.
        SharedPreferences sp = context.getSharedPreferences(
                "client_preferences", Context.MODE_PRIVATE);
        notification = new Notification(sp.getInt(
                "NOTIFICATION_ICON", R.drawable.ic_launcher), title,
                System.currentTimeMillis());
        // The custom layout starts at 0 of 100 with the text 0%; progress messages later change
        // only the bar value and the text.
        notification.contentView = new RemoteViews(context.getPackageName(),
                R.layout.notifi_layout);
        notification.contentView.setImageViewResource(R.id.notify_imageView,
                sp.getInt("NOTIFICATION_ICON", R.drawable.ic_launcher));
        notification.contentView.setProgressBar(R.id.notify_progressBar, 100,
                0, false);
        notification.contentView.setTextViewText(R.id.notify_textView, "0%");
        notification.contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(), 0);
        // FLAG_NO_CLEAR keeps the user from swiping it away, so it is removed only by the cancel
        // calls on success or failure.
        notification.flags = Notification.FLAG_NO_CLEAR;
        manager = (NotificationManager) context
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        // Bound to the main looper so DownloadThread can post from its own thread while
        // notification updates and startUpdate run on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case DOWNLOAD_PROGRESS:
                        DebugMode.logInfo(ApkDownloader.TAG, msg.obj + "");
                        // msg.obj is the Integer percentage; for example, 40 sets the bar to 40 of
                        // 100 and the text to 40%.
                        notification.contentView.setProgressBar(
                                R.id.notify_progressBar, 100, (Integer) msg.obj,
                                false);
                        notification.contentView.setTextViewText(
                                R.id.notify_textView, msg.obj + "%");
                        System.out.println((Integer) msg.obj);
                        manager.notify(NOTIFICATION_ID, notification);
                        break;
                    case DOWNLOAD_SUCCESS:
                        manager.cancel(NOTIFICATION_ID);
                        // The notification is removed before the installer is launched on the
                        // saved file.
                        startUpdate();
                        break;
                    case DOWNLOAD_FAULT:
                        manager.cancel(NOTIFICATION_ID);
                        break;

                }
            }
        };
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        // Posted before the checks, so it is shown even when the early return below skips the
        // download.
        manager.notify(NOTIFICATION_ID, notification);
        if (PathUtils.isEmpty(url) || PathUtils.isEmpty(path))
            return;
        FileUtils.createDir(path);
        // An existing file with this name is reused, and the FileOutputStream opened in the thread
        // truncates it before writing.
        file = new File(path + TEMPAPK);
        System.out.println(path + TEMPAPK);
        if (!file.exists())
            try {
                // On IOException the method returns without starting the thread or sending any
                // Handler message.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        new DownloadThread().start();
    }

    /**
     * 下载线程
     *
     */
    class DownloadThread extends Thread {

        @Override
        public void run() {
            int lastPer = 0;
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Connect and read timeouts are 50000 ms; a timeout surfaces as an exception in the
            // catch below and becomes DOWNLOAD_FAULT.
            httpClient.getParams().setParameter("http.connection.timeout", 50000);
            httpClient.getParams().setParameter("http.socket.timeout", 50000);
            try {
                HttpGet get = new HttpGet(url);
                HttpResponse response = httpClient.execute(get);
                int status = response.getStatusLine().getStatusCode();
                // Any status outside 2xx, such as 404, is reported as a fault before the body is
                // read, and the finally block still shuts the client down.
                if (status < 200 || status >= 300) {
                    DebugMode.logError(ApkDownloader.TAG, "http status " + status);
                    handler.sendEmptyMessage(DOWNLOAD_FAULT);
                    return;
                }
                HttpEntity entity = response.getEntity();
                long total = entity.getContentLength();
                InputStream is = entity.getContent();
                FileOutputStream fos = null;
                if (is != null) {
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    int count = 0;
                    while ((ch = is.read(buf)) != -1) {
                        count += ch;
                        // The long multiply keeps count*100 from overflowing int; for example,
                        // with total 2,000,000 and count 500,000, per is 25.
                        int per = (int) (count * 100L / total);
                        fos.write(buf, 0, ch);
                        // A message goes out only when per is a multiple of 10 that differs from
                        // the last one sent, giving 10, 20 … 100; a read that jumps from 19 to 21
                        // sends nothing for 20.
                        if (per % 10 == 0 && lastPer != per) {
                            Message msg = handler.obtainMessage(
                                    DOWNLOAD_PROGRESS, per);
                            handler.sendMessage(msg);
                            lastPer = per;
                        }
                    }
                    fos.flush();
                    if (fos != null) {
                        fos.close();
                    }
                    // Success is judged only by whether the file exists, not by whether the bytes
                    // written match total.
                    if (file.exists()) {
                        handler.sendMessage(handler
                                .obtainMessage(DOWNLOAD_SUCCESS));
                    } else {
                        handler.sendEmptyMessage(DOWNLOAD_FAULT);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugMode.logError(ApkDownloader.TAG, e.toString());
                handler.sendEmptyMessage(DOWNLOAD_FAULT);
            } finally {
                // Runs on every exit path, including the early status return and exceptions, to
                // release the client's connections.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    // ==================下载完毕后开始升级=====================
    final void startUpdate() {
        try {
            String apkName = file.getAbsolutePath();
            // 修改apk权限。
            FileUtils.chmod("644", apkName);
            Intent freeintent = new Intent(Intent.ACTION_VIEW);
            freeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Points the VIEW intent at the file with the APK MIME type; NEW_TASK is needed
            // because context may not be an Activity.
            freeintent.setDataAndType(Uri.parse("file://" + apkName),
                    "application/vnd.android.package-archive");
            context.startActivity(freeintent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
