/*
 * Downloads one file on a background thread into a .tmp file beside the target, then renames it
 * into place. This way a partly written file never carries the final name. Progress is posted
 * through EventBus from the download thread each time the whole percentage changes. Success and
 * failure run on the main thread through a Handler. cancel sets a volatile flag that the read loop
 * and both posted callbacks check, so no callback follows a cancel. The listener fields are read
 * when the posted runnable runs.
 */
package com.obdera.yanxiu.consult.download;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obdera.startup.listener.DownloadFailListener;
import com.obdera.startup.listener.DownloadSuccessListener;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把简报PDF下载到dir/fileName（先写临时文件，完成后改名）。下载进度以整数百分比字符串
 * （Bundle的"progress"）通过EventBus的"download_progress"发出；成功、失败在主线程回调。
 */
public class PdfDownloader {

    /**
     * Used for both the connect timeout and the read timeout, in milliseconds (20 seconds).
     */
    private static final int TIMEOUT = 20000;

    private Activity activity;
    private String url;
    private String dir;
    private String fileName;
    private DownloadFailListener failListener;
    private DownloadSuccessListener successListener;
    /**
     * Bound to the main looper, so result callbacks run on the UI thread whichever thread posts
     * them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because cancel is called on the caller's thread while the download thread polls the
     * flag.
     */
    private volatile boolean cancelled;

    public PdfDownloader(Activity activity, String url, String dir, String fileName) {
        this.activity = activity;
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }

    public void setOnFailListener(DownloadFailListener listener) {
        failListener = listener;
    }

    public void setOnSuccessListener(DownloadSuccessListener listener) {
        successListener = listener;
    }

    public void start() {
        // Clears the flag, so an instance that was cancelled earlier can be started again.
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "PdfDownloader").start();
    }

    /**
     * 停止下载，不再回调。
     */
    public void cancel() {
        // The loop checks this after each read returns, so a blocked read can delay the stop by up
        // to TIMEOUT.
        cancelled = true;
    }

    private void download() {
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + ".tmp");
        HttpURLConnection conn = null;
        try {
            File folder = new File(dir);
            // If mkdirs returns false and the folder still does not exist, the directory could not
            // be made; the exception sends this to the failure path.
            if (!folder.exists() && !folder.mkdirs()) {
                throw new Exception("cannot create " + dir);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200, such as 404 or 206, becomes a failure whose message is
            // "HTTP " followed by the code.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no Content-Length; then no percentage is posted
            // inside the loop.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            byte[] buffer = new byte[4096];
            long done = 0;
            int lastPercent = -1;
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    // Checked before writing, so the chunk read just after a cancel is discarded.
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Multiplies before dividing, in long arithmetic. For example, 150000 of
                        // 600000 bytes gives 15000000 / 600000 = 25.
                        int percent = (int) (done * 100 / total);
                        // Posting only on change caps the events at 101 per download (0 to 100),
                        // instead of one per 4 KB chunk.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            postProgress(percent);
                        }
                    }
                }
            } finally {
                // The streams are closed on completion, cancel and error alike. The output is
                // closed first, so the temp file is complete before the rename.
                out.close();
                in.close();
            }
            if (cancelled) {
                // A cancelled download removes its temp file, leaves the target untouched and
                // returns without any callback.
                temp.delete();
                return;
            }
            if (total <= 0) {
                // With an unknown length no percentage was sent, so one final 100 marks
                // completion.
                postProgress(100);
            }
            if (target.exists()) {
                // Removes an older copy first, because renameTo onto an existing file is
                // platform-dependent.
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new Exception("cannot rename " + temp);
            }
            final String path = target.getAbsolutePath();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A cancel can still arrive between posting and running, so the flag is
                    // checked again on the main thread.
                    if (!cancelled && successListener != null) {
                        successListener.onSuccess(path);
                    }
                }
            });
        } catch (final Exception e) {
            // Any failure, including a failed rename, discards the partial temp file.
            temp.delete();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled && failListener != null) {
                        // The reason is the exception's message, for example "HTTP 404";
                        // exceptions without a message give null.
                        failListener.onFail(e.getMessage());
                    }
                }
            });
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return after a cancel.
                conn.disconnect();
            }
        }
    }

    /**
     * The percentage travels as a string under "progress" with the tag "download_progress", so
     * subscribers read it with getString and parse it themselves.
     */
    private void postProgress(int percent) {
        Bundle bundle = new Bundle();
        bundle.putString("progress", String.valueOf(percent));
        EventBus.getDefault().post(bundle, "download_progress");
    }
}
