/*
 * Shows a task's title and HTML body, passed in as intent extras, in a WebView, and downloads
 * linked files to external storage, then opens them. start builds the intent, and initViews reads
 * it back, configures the WebView and loads the body. Link taps ending in "txt" and WebView
 * download events both go to downloadFile, which runs a new DownloadTask only when storage is
 * mounted. The task shows a progress dialog, works out a file name from the URL, rejects names
 * that resolve outside the storage root, and reuses an existing file or fetches it through
 * saveStreamToSdCard. Back on the UI thread it dismisses the dialog and opens the file with an
 * ACTION_VIEW intent whose type comes from getMimeType.
 */
package com.obdera.yanxiu.consult.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.framework.log.Logger;
import com.obdera.frame.util.StringUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.ui.BaseModelActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TaskDetailActivity extends BaseModelActivity {

    private TextView titleView;
    private WebView webView;
    /**
     * Null whenever no dialog is on screen; showProgressDialog, dismissProgressDialog and the
     * dialog's own dismiss listener keep it that way.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void initContentView() {
        setContentView(R.layout.consult_activity_task_content_layout);
        titleBar.getTitleView().setText("作业详情");
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        // A missing "title" extra is concatenated as the text "null".
        titleView.setText("作业：  " + getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.wv_task_content);
        configureWebView();
        String content = getIntent().getStringExtra("content");
        // With no "content" extra nothing is loaded and the WebView stays blank.
        if (null != content && null != webView) {
            // The prepended rule scales every image to the view's width, keeping its aspect ratio.
            content = "<style>img{width:100%;height:auto;}</style>" + content;
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    @Override
    protected void initListeners() {
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Must run before the body is loaded in initViews, so that link taps and downloads already go
     * through this activity's client and listener.
     */
    private void configureWebView() {

        WebSettings webSettings = webView.getSettings();
        // 允许使用js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);

        // 缩放
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(true);

        webSettings.setAppCacheEnabled(false);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Together with the app cache being off, each page load is fetched again rather than
        // served from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setDownloadListener(new FileDownloadListener());
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    /**
     * A field initializer, so it already exists when configureWebView attaches it.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!StringUtil.isEmpty(url)) {
                String itemName = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
                if ("txt".equals(itemName)) {
                    downloadFile(url);
                }else {
                    view.loadUrl(url);
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };



    /**
     * Of the download metadata, only the URL is used beyond the log lines.
     */
    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            Logger.log("tag", "url=" + url);
            Logger.log("tag", "userAgent=" + userAgent);
            Logger.log("tag", "contentDisposition=" + contentDisposition);
            Logger.log("tag", "mimetype=" + mimetype);
            Logger.log("tag", "contentLength=" + contentLength);
            downloadFile(url);
        }

    }

    /**
     * Each call builds a new DownloadTask because an AsyncTask instance can execute only once.
     * When storage is not mounted, the user gets a toast and no request is made.
     */
    private void downloadFile(String url) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            new DownloadTask().execute(url);
        } else {
            Toast toast = Toast.makeText(context, "需要SD卡。", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * The result is a file name relative to the external storage root, or null on any failure.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            return download(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            handleProgress(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected String download(String... params) {
            String filePath = null;
            String url = params[0];
            String fileName = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1));
            Log.i("tag", "fileName=" + fileName);

            File SDCardRoot = Environment.getExternalStorageDirectory();
            File file = new File(SDCardRoot, fileName);
            // A decoded name such as "../x" resolves outside the root and is refused; the null
            // result then shows the connection error toast.
            if (!isInsideDirectory(SDCardRoot, file)) {
                Log.i("tag", "Invalid file name: " + fileName);
                return null;
            }
            // A file of the same name is reused as it is, with no request made.
            if (file.exists()) {
                Log.i("tag", "The file has already exists.");
                filePath = fileName;
            } else {
                try {
                    // 网络请求文件
                    HttpGet httpGet = new HttpGet(url);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResp;
                    httpResp = httpClient.execute(httpGet);
                    // 得到响应码
                    int resultCode = httpResp.getStatusLine().getStatusCode();
                    // Any status other than 200, and any exception below, leaves filePath null.
                    if (HttpStatus.SC_OK == resultCode) {
                        HttpEntity httpEntity = httpResp.getEntity();
                        InputStream is = httpEntity.getContent();
                        saveStreamToSdCard(fileName, is);
                        is.close();
                        // saveStreamToSdCard reports failure only by logging or deleting the file,
                        // so success is judged by whether the file now exists.
                        if (file.exists()) {
                            filePath = fileName;
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return filePath;
        }

        /**
         * Dismisses the dialog before any outcome. A non-null name is turned back into a File
         * under the same root, and failure to start a viewer, for example when no app handles the
         * type, becomes a toast.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result == null) {
                Toast toast = Toast.makeText(context, "连接错误！请稍后再试！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {

                File SDCardRoot = Environment.getExternalStorageDirectory();
                File file = new File(SDCardRoot, result);
                Log.i("tag", "Path=" + file.getAbsolutePath());
                try {
                    Intent intent = createOpenFileIntent(file);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "暂无应用打开此程序！", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Never receives updates, since publishProgress is not called here.
         */
        protected void handleProgress(Void... values) {
            super.onProgressUpdate(values);
        }

    }

    public Intent createOpenFileIntent(File file) {
        Uri uri = Uri.fromFile(file);
        String type = getMimeType(file);
        Log.i("tag", "type=" + type);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(uri, type);
        return i;

    }

    private String getMimeType(File file) {

        String type = "*/*";
        String fileName = file.getName();
        String item = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();

        if (item.equals("pdf")) {
            type = "application/pdf";

        } else if (item.equals("m4a") || item.equals("mp3") || item.equals("mid") || item.equals("xmf") || item.equals("ogg") || item.equals("wav")) {
            type = "audio/*";

        } else if (item.equals("3gp") || item.equals("mp4")) {
            type = "video/*";

        } else if (item.equals("jpg") || item.equals("gif") || item.equals("png") || item.equals("jpeg") || item.equals("bmp")) {
            type = "image/*";

        } else if (item.equals("apk")) {
            type = "application/vnd.android.package-archive";

        } else if (item.equals("pptx") || item.equals("ppt")) {
            type = "application/vnd.ms-powerpoint";

        } else if (item.equals("docx") || item.equals("doc")) {
            type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

        } else if (item.equals("xlsx") || item.equals("xls")) {
            type = "application/vnd.ms-excel";

        } else if (item.equals("txt")) {
            type = "text/plain";

        } else {
            type = "*/*";
        }
        return type;
    }

    /**
     * Creates and shows a dialog only when none exists, so a second download started meanwhile
     * does not stack another. Back can cancel the dialog, which clears the field through the
     * listener, but the download keeps running.
     */
    private void showProgressDialog() {

        if (null == progressDialog) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("正在加载 ，请等待...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressDialog = null;
                }
            });

            progressDialog.show();

        }

    }

    /**
     * Clearing the field here and again in the dismiss listener leaves the same end state.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Repeats the mount and containment checks, since it is public and can be called apart from
     * download. It reads the stream to its end but leaves closing it to the caller.
     */
    public void saveStreamToSdCard(String fileName, InputStream inputStream) {

        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {

            File SDCardRoot = Environment.getExternalStorageDirectory();

            File file = new File(SDCardRoot, fileName);
            if (!isInsideDirectory(SDCardRoot, file)) {
                Log.i("tag", "Invalid file name: " + fileName);
                return;
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Copies in 2 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[2 * 1024];
                int length = -1;
                while ((length = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Deleting the partly written file makes download's existence check fail, so a
                // half-written file is not opened or reused later.
                file.delete();
            }
        } else {
            Log.i("tag", "NO SDCard.");
        }

    }

    /**
     * Canonical paths resolve ".." and links before comparing. The added separator stops a sibling
     * from matching: with base "/storage/emulated/0" the prefix is "/storage/emulated/0/", so
     * "/storage/emulated/01/x" is rejected. A path that cannot be resolved counts as outside.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPrepareData() {

    }

    /**
     * The extra keys set here must match the ones initViews reads.
     */
    public static void start(Context context, String title, String content) {
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }
}
