/*
 * Shows one homework submission: its HTML content in a WebView and, when the hasChecked extra is
 * true or absent, the score and comment panel. findViews reads the extras, configures the WebView
 * and starts the request. The callback fills the page and stores hwTitle and hwContent for the
 * button that opens TaskDetailActivity. Downloads and .txt links from the HTML go through
 * DownloadFileTask, which saves the file under the external storage root after checking that its
 * path stays inside that root. The file is then opened with a view Intent typed by its extension,
 * and one progress dialog covers the download.
 */
package com.obdera.yanxiu.consult.ui;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.framework.log.Logger;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.entity.gsonbean.MemberTaskDetail;
import com.obdera.yanxiu.consult.model.ConsultApi;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.ui.BaseModelActivity;
import com.obdera.yanxiu.phone.ui.ModelApplication;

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

/**
 *  作业详情页面
 *
 */

public class TaskCheckedDetailActivity extends BaseModelActivity implements View.OnClickListener {

    private LinearLayout checkLayout;
    private TextView marksText;
    private TextView commentText;
    private TextView checkDetailButton;
    private WebView webView;
    /**
     * taskStatus and hwId are read from the extras in loadTaskDetail and sent with the request.
     */
    private String taskStatus;
    private String hwId;

    /**
     * These stay null until a successful load, so the detail button passes nulls before that.
     */
    private String hwTitle;
    private String hwContent;
    /**
     * Non-null only while a download dialog is on screen; both the dismiss listener and
     * dismissProgress reset it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void initLayout() {
        setContentView(R.layout.consult_activity_task_detail_layout);
        titleBar.getTitleView().setText("作业详情");
    }

    @Override
    protected void initListeners() {
       titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              TaskCheckedDetailActivity.this.finish();
           }
       });
       // Relies on findViews having already assigned checkDetailButton.
       checkDetailButton.setOnClickListener(TaskCheckedDetailActivity.this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void release() {

    }

    @Override
    protected void findViews() {
        checkLayout = (LinearLayout) findViewById(R.id.ll_check);
        marksText = (TextView) findViewById(R.id.tv_marks);
        commentText = (TextView) findViewById(R.id.tv_comment);
        checkDetailButton = (TextView) findViewById(R.id.tv_check_task_detail);
        // A missing hasChecked extra counts as checked, so startWithHwId shows the score panel;
        // only startUnchecked passes false.
        if (getIntent().getBooleanExtra("hasChecked",true)){
            checkLayout.setVisibility(View.VISIBLE);
        } else {
            checkLayout.setVisibility(View.GONE);
        }
        webView = (WebView) findViewById(R.id.web_view);
        // The WebView is configured before loadTaskDetail, so the content loads with these
        // settings and clients in place.
        initWebView();
        loadTaskDetail();

    }

    /**
     *  加载作业详情数据
     */
    private void loadTaskDetail() {
        // The extras are read again on every call, including retries from the error view.
        taskStatus = getIntent().getStringExtra("taskStatus");
        hwId = getIntent().getStringExtra("hwID");
        String userId = getIntent().getStringExtra("userID");
        // Without a network, the loading view is hidden and a network-style error with retry is
        // shown; no request is sent.
        if (NetworkUtils.isNetworkAvailable(ModelApplication.context)) {
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(ResultData resultData) {
                    // A failed request is shown as a network error before the list is examined.
                    if (!resultData.isSuccess()) {
                        showError(true);
                        return;
                    }
                    if (resultData.getList() != null && resultData.getList().size() > 0) {
                        MemberTaskDetail detail = (MemberTaskDetail) resultData.getList().get(0);
                        if (detail != null && detail.getCode() == 1) {
                            MemberTaskDetail.GetMemberTaskDetailsBean getMemberTaskDetails = detail.getGetMemberTaskDetails();
                            if (webView != null) {
                                // The prepended style rule makes every img fill the width, with
                                // its height scaled to match.
                                webView.loadData("<style>img{width:100%;height:auto;}</style>" + getMemberTaskDetails.getContent(), "text/html; charset=UTF-8", null);
                            }
                            if (getIntent().getBooleanExtra("hasChecked", true)) {
                                // Concatenating an empty string turns the score into a String for
                                // setText.
                                marksText.setText(getMemberTaskDetails.getScore() + "");
                                commentText.setText(getMemberTaskDetails.getComment());
                            }
                            // Saved for onClick, which passes them to TaskDetailActivity.
                            hwTitle = getMemberTaskDetails.getHwTitle();
                            hwContent = getMemberTaskDetails.getHwContent();
                        } else {
                            errorView.setMessage((detail.getMsg()));
                            showError(false);
                        }
                    } else {
                        errorView.setMessage(("暂无作业数据"));
                        showError(false);
                    }
                }
            };
            ConsultApi.getMemberTaskDetail(userId, taskStatus, hwId, callback);
        } else {
            loadingView.hide();
            errorView.setMessage("网络异常");
            showError(true);
        }
    }

    /**
     * hasIntent selects the network-error look; retry hides the error view and runs the whole load
     * again.
     */
    private void showError(boolean hasIntent) {
        errorView.setVisible(true);
        errorView.setNetworkError(hasIntent);
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisible(false);
                loadTaskDetail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Opens TaskDetailActivity with the title and content from the last successful load.
        switch (v.getId()) {
            case R.id.tv_check_task_detail:
                TaskDetailActivity.start(this,hwTitle,hwContent);
                break;
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // Turns JavaScript on and form-data saving off, and disables caching both through
        // setAppCacheEnabled(false) and through LOAD_NO_CACHE, so every load goes to the network.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Downloads started by the page go through FileDownloadListener to downloadFile.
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
     * Keeps every navigation inside this WebView. The text after the last dot of the URL,
     * lowercased, picks the action. For a link ending in Notes.TXT that text is txt, so the file
     * is downloaded instead of shown. Anything else is loaded here, including a URL with no dot,
     * where lastIndexOf gives -1 and the whole URL is compared. An empty URL is swallowed.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (StringUtil.isEmpty(url)) {
                return true;
            }
            String lowUrl = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
            if ("txt".equals(lowUrl)) {
                downloadFile(url);
            } else {
                view.loadUrl(url);
            }
            // Returning true reports the URL as handled here in every case.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

    };

    private class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Logs every download field, but only the URL is passed on.
            Logger.info("tag", "url=" + url);
            Logger.info("tag", "userAgent=" + userAgent);
            Logger.info("tag", "contentDisposition=" + contentDisposition);
            Logger.info("tag", "mimetype=" + mimetype);
            Logger.info("tag", "contentLength=" + contentLength);
            downloadFile(url);
        }
    }

    /**
     * 下载文件
     *
     * @param url 文件路径
     */
    private void downloadFile(String url) {
        // External storage must be mounted; otherwise a centred toast is shown and no task starts.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast toast = Toast.makeText(context, "需要SD卡。", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            DownloadFileTask downloadFileTask = new DownloadFileTask();
            // Each call starts a new task whose only parameter is the URL.
            downloadFileTask.execute(new String[]{url});
        }
    }

    /**
     * 保存到Sd卡
     *
     * @param filename 文件名称
     * @param is       InputStream
     */
    public void saveToSdCard(String filename, InputStream is) {
        // Copies the stream in 2048-byte chunks to a file of that name in the external storage
        // root, overwriting any file already there. On an IOException during the copy, the output
        // is closed and the partial file deleted. If the file cannot be opened, nothing is
        // written. No result is returned: the caller checks whether the file exists. The input
        // stream is left for the caller to close.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            File file = new File(sdDir, filename);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[2048];
                int len;

                // read returns -1 at the end of the stream; only len bytes of each chunk are
                // written, so a short last chunk is copied exactly.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);

                }
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                file.delete();
            }
        } else {
            Log.i("tag", "NO SDCard.");
        }
    }

    private void showProgress() {
        // Creates and shows a dialog only when none exists, so repeated calls keep a single
        // dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("正在加载" + " ，请等待...");
            progressDialog.setIndeterminate(false);
            // The back key can cancel the dialog but an outside touch cannot; either way the
            // dismiss listener nulls the field.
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
     * Does nothing when no dialog is up.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The separator is
     * appended so that a sibling sharing the prefix fails. For dir /storage/emulated/0 the prefix
     * is /storage/emulated/0/, so the name ../x, which resolves to /storage/emulated/x, is
     * rejected, as is /storage/emulated/0x. An IOException counts as outside.
     */
    private boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A raw AsyncTask whose callbacks cast and forward to typed helpers. doInBackground passes the
     * URL array to downloadInBackground, and onPostExecute passes the saved name, or null, to
     * openDownloadedFile.
     */
    @SuppressWarnings({"unchecked"})
    private class DownloadFileTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            openDownloadedFile((String) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            publishDownloadProgress((Void[]) values);
        }

        // Returns the saved file name relative to the storage root, or null on any failure. The
        // name is the URL-decoded text after the last slash, so report%20v2.pdf becomes report
        // v2.pdf. A name that escapes the root is refused. An existing file of that name is not
        // fetched again; its name is returned so it is reopened. Otherwise a GET must return 200,
        // and the file must exist after saveToSdCard.
        protected String downloadInBackground(String... path) {
            String filename = path[0];
            filename = URLDecoder.decode(filename.substring(filename.lastIndexOf("/") + 1));
            Log.i("tag", "fileName=" + filename);
            File sdDir = Environment.getExternalStorageDirectory();
            File file = new File(sdDir, filename);
            if (!isInsideDirectory(sdDir, file)) {
                Log.i("tag", "Invalid file name.");
                return null;
            }
            if (file.exists()) {
                Log.i("tag", "The file has already exists.");

            } else {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(path[0]);
                    HttpResponse response = client.execute(get);
                    if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                        HttpEntity entity = response.getEntity();
                        InputStream is = entity.getContent();
                        saveToSdCard(filename, is);
                        // saveToSdCard leaves the stream open, so it is closed here.
                        is.close();
                        if (!file.exists()) {
                            filename = null;
                        }
                    } else {
                        filename = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    filename = null;
                }
            }
            return filename;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        // Runs on the UI thread before the background work, so the dialog appears as the download
        // begins.
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        protected void publishDownloadProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        // Always removes the dialog first. A null resut shows a connection error. Otherwise the
        // file is opened with the Intent from createOpenFileIntent, and any failure to start it,
        // such as no matching app, shows a toast instead.
        protected void openDownloadedFile(String resut) {
            super.onPostExecute(resut);
            dismissProgress();
            if (resut == null) {
                Toast toast = Toast.makeText(context, "连接错误！请稍后再试！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                File sdDir = Environment.getExternalStorageDirectory();
                File file = new File(sdDir, resut);
                // filePath
                Log.i("tag", "Path=" + file.getAbsolutePath());

                try {
                    // 根据文件格式打开
                    Intent intent = createOpenFileIntent(file);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "暂无应用打开此程序！", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * 根据文件格式打开相应文件
     */
    public Intent createOpenFileIntent(File file) {
        // 取得文件对应的uri
        Uri uri = Uri.fromFile(file);
        // 根据文件名设置不同类型的intent
        String type = getMimeType(file);
        Log.i("tag", "type=" + type);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        return intent;

    }

    private String getMimeType(File file) {
        String fileDir = file.getName();
        String filename = fileDir.substring(fileDir.lastIndexOf(".") + 1, fileDir.length()).toLowerCase();
        String type = "*/*";
        if (filename.equals("pdf")) {
            type = "application/pdf";
        } else if (filename.equals("m4a") || filename.equals("mp3") || filename.equals("mid") || filename.equals("xmf") || filename.equals("ogg") || filename.equals("wav")) {
            type = "audio/*";
        } else if (filename.equals("3gp") || filename.equals("mp4")) {
            type = "video/*";
        } else if (filename.equals("jpg") || filename.equals("gif") || filename.equals("png") || filename.equals("jpeg") || filename.equals("bmp")) {
            type = "image/*";
        } else if (filename.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else if (filename.equals("pptx") || filename.equals("ppt")) {
            type = "application/vnd.ms-powerpoint";
        } else if (filename.equals("docx") || filename.equals("doc")) {
            type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (filename.equals("xlsx") || filename.equals("xls")) {
            type = "application/vnd.ms-excel";
        } else if (filename.equals("txt")) {
            type = "text/plain";
        }
        return type;
    }

    /**
     * Opens the checked view for the given user: hasChecked is not set, so findViews reads it as
     * true, and taskStatus is always the string 1.
     */
    public static void startWithHwId(Context context, String hwId, String userId) {
        Intent intent = new Intent(context, TaskCheckedDetailActivity.class);
        intent.putExtra("hwID", hwId);
        intent.putExtra("userID", userId);
        intent.putExtra("taskStatus", String.valueOf(1));
        context.startActivity(intent);
    }

    /**
     * Opens the unchecked view for the user from AppConfig: the score panel is hidden, and
     * taskStatus is again 1.
     */
    public static void startUnchecked(Context context, String hwId) {
        Intent intent = new Intent(context, TaskCheckedDetailActivity.class);
        intent.putExtra("hasChecked", false);
        intent.putExtra("hwID", hwId);
        intent.putExtra("userID", AppConfig.getUserId());
        intent.putExtra("taskStatus", String.valueOf(1));
        context.startActivity(intent);
    }
}
