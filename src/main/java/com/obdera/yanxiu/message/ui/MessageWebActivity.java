/*
 * Shows a notice, task or activity detail page in a WebView, taking its URL and title from the
 * intent's "type" extra. initData sets the URL and title and initViews looks up the views.
 * initListeners then configures the WebView and starts the first load through initTitle and
 * loadUrl. Missing network or a load error swaps the WebView for an error layout whose retry calls
 * loadUrl again. Files the page offers for download are fetched by DownloadTask into external
 * storage under the URL's file name and then opened with an app that handles their MIME type.
 */
package com.obdera.yanxiu.message.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ActivityMenuConfig;
import com.obdera.baseui.activity.config.ActivityToolbarConfig;
import com.obdera.baseui.activity.view.TitleBarStyle;
import com.obdera.framework.AppManager;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.ClickUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.framework.utils.ViewUtils;
import com.obdera.startup.config.StartupConfig;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.request.web.MessageRequestType;
import com.obdera.yanxiu.message.request.web.MessageUrlProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 通用H5界面
 */
public class MessageWebActivity extends BaseActivity {

    private String type;// 类型
    private String id;// id
    private String typeId;
    private String title;// 标题
    private String url;// 访问地址
    private RequestParams params;// 网络访问参数

    private RelativeLayout titleView;
    private TextView leftButton, titleText, rightButton;
    private LinearLayout errorLayout;
    private ImageView rightImage;
    private WebView webView;
    private TextView errorMsgView, retryButton;

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_web_layout);
    }

    @Override
    protected void initData() {

        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        typeId = getIntent().getStringExtra("typeID");

        // The type extra must be present, since switching on a null String throws a
        // NullPointerException; an unknown type leaves url, title and params null. params refers
        // to the MessageRequestType object itself, so the id entries are put on the same object
        // that is then passed to getUrl.
        switch (type) {
            case "NOTICE_WEB_DETAIL":
                params = MessageRequestType.NOTICE_WEB_DETAIL;
                params.put("id", id);
                // The notice detail is the only type that also carries typeID.
                params.put("typeID", typeId);
                url = MessageUrlProvider.getInstance().getUrl(MessageRequestType.NOTICE_WEB_DETAIL);
                title = "公告详情";
                break;

            case "TASK_WEB_DETAIL":
                params = MessageRequestType.TASK_WEB_DETAIL;
                params.put("id", id);
                url = MessageUrlProvider.getInstance().getUrl(MessageRequestType.TASK_WEB_DETAIL);
                title = "作业详情";
                break;

            case "WORK_WEB_DETAIL":
                params = MessageRequestType.ACTIVITY_WEB_DETAIL;
                params.put("id", id);
                url = MessageUrlProvider.getInstance().getUrl(MessageRequestType.ACTIVITY_WEB_DETAIL);
                title = "活动详情";
                break;

            default:
                break;
        }

    }

    @Override
    protected void initViews() {

        titleView = (RelativeLayout) findViewById(R.id.base_web_title_view);
        titleView.setBackgroundColor(StartupConfig.themeColor);
        leftButton = (TextView) findViewById(R.id.web_bar_left);
        titleText = (TextView) findViewById(R.id.web_bar_title);
        rightButton = (TextView) findViewById(R.id.web_bar_right);
        errorLayout = (LinearLayout) findViewById(R.id.web_error_layout);
        errorMsgView = (TextView) findViewById(R.id.web_error_msg);
        retryButton = (TextView) findViewById(R.id.web_error_retry);
        webView = (WebView) findViewById(R.id.base_web_wenView);
        ViewUtils.setPadding(leftButton, 100, 100, 100, 100);
        rightImage = (ImageView) findViewById(R.id.iv_right);

    }

    @Override
    protected void initListeners() {

        leftButton.setOnClickListener(backClickListener);
        // JavaScript is enabled and caching is turned off, so each visit loads the page from the
        // network rather than a stored copy.
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSaveFormData(false);// 不保存表单数据
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSaveFormData(false);// 不保存表单数据
        webSetting.setSupportZoom(true);

        webSetting.setAppCacheEnabled(false);// 不使用缓存
        webSetting.setLoadsImagesAutomatically(true);// 自动加载图片
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// WEB页面滚动条

        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        // Download links are not rendered in the WebView; they go to FileDownloadListener, which
        // saves the file and then opens it.
        webView.setDownloadListener(new FileDownloadListener());
        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Loading starts here, so title and url from initData and the views from initViews must
        // already be set when this runs.
        initTitle();

    }

    /**
     * 初始化标题
     */
    private void initTitle() {

        titleText.setText(title);
        loadUrl();
    }

    /**
     * 加载链接
     */
    private void loadUrl() {
        // Only connectivity is checked here; a failure after the load has started is reported
        // through webViewClient.onReceivedError, which also calls showError.
        if (NetworkUtils.isNetworkAvailable(context)) {
            Logger.info("request", "H5 - 链接" + url);
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        } else {
            showError();
        }
    }

    /**
     * 显示错误提示
     */
    private void showError() {
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // The retry listener is set again on each error; it calls loadUrl, which hides the error
        // layout once the network is back.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl();
            }
        });

    }

    /**
     * 退出
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fast second tap closes the screen at once, even when the page has history; a
            // single tap steps back through the page history first and closes the screen only when
            // there is none.
            if (ClickUtils.isFastDoubleClick()) {
                finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        }
    };

    /**
     * 返回键监听，如果webView展示的是上一个页面就返回上一个页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key with page history is intercepted; returning true after goBack keeps
        // the key from the default handling, while every other case, including a fast double press
        // after finish, falls through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (ClickUtils.isFastDoubleClick()) {
                finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void registerActivity() {
        AppManager.getInstance().addActivity(this);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error replaces the page with the error layout and its retry button.
            showError();
        }
    };

    @Override
    public ActivityToolbarConfig getTitleBarHelper() {
        return null;
    }

    @Override
    public TitleBarStyle getLoadingHelper() {
        return null;
    }

    @Override
    public ActivityMenuConfig getStateHelper() {
        return null;
    }

    /** 文件下载相关代码 */

    /**
     * Show progress dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Creates and shows a dialog only when none exists, so a second download started while one
     * runs reuses the open spinner. The dismiss listener clears the field, so a dialog the user
     * cancels with back is rebuilt on the next call.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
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
     * Clearing the field here, as well as in the dismiss listener, means the next
     * showProgressDialog always builds a new dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds a VIEW intent for the file's URI with a MIME type taken from its extension; the
     * NEW_TASK flag starts the viewer in its own task.
     */
    public Intent createOpenFileIntent(File f) {
        Intent intent = null;

        Uri path = Uri.fromFile(f);
        String type = getMimeType(f);
        Log.i("tag", "type=" + type);
        intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(path, type);
        return intent;
    }

    /**
     * Receives download requests from the WebView; only the URL is used to fetch the file, and the
     * other arguments are only logged.
     */
    private class FileDownloadListener implements DownloadListener {

        /*
         * (non-Javadoc)
         *
         * @see
         * android.webkit.DownloadListener#onDownloadStart(java.lang.String,
         * java.lang.String, java.lang.String, java.lang.String, long)
         */
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Logger.debug("tag", "url=" + url);
            Logger.debug("tag", "userAgent=" + userAgent);
            Logger.debug("tag", "contentDisposition=" + contentDisposition);
            Logger.debug("tag", "mimetype=" + mimetype);
            Logger.debug("tag", "contentLength=" + contentLength);

            // Without mounted external storage there is nowhere to save the file, so the user is
            // told and no task starts.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast toast = Toast.makeText(context, "需要SD卡。", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            DownloadTask downloadTask = new DownloadTask();
            downloadTask.execute(url);
        }
    }

    /**
     * Runs the download off the UI thread: onPreExecute shows the spinner, doInBackground calls
     * downloadFile on a worker thread, and onPostExecute passes the resulting file name, or null
     * on any failure, to openDownloadedFile on the UI thread.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(String... params) {
            return downloadFile(params);

        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String fileName) {
            openDownloadedFile(fileName);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onProgressUpdate(Progress[])
         */
        @Override
        protected void onProgressUpdate(Void... values) {
            reportProgress(values);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onCancelled()
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * The file name is the URL-decoded text after the last slash; for example,
         * .../docs/plan%20A.pdf gives "plan A.pdf", saved directly under the external storage
         * directory. A name that resolves outside that directory, such as one decoding to ../x,
         * returns null. An existing file with that name is reused without downloading.
         */
        protected String downloadFile(String... params) {
            String url = params[0];
            String fileName = URLDecoder.decode(url.substring(url
                    .lastIndexOf("/") + 1));

            Log.i("tag", "fileName=" + fileName);
            File sdcardPath = Environment.getExternalStorageDirectory();
            File f = new File(sdcardPath, fileName);
            if (!isInDirectory(sdcardPath, f)) {
                return null;
            }
            if (f.exists()) {
                Log.i("tag", "The file has already exists.");
                return fileName;
            }

            // 下载
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response = client.execute(get);
                // Only an HTTP 200 response is saved. Any other status, an exception, or a file
                // that saveToSdcard did not leave behind yields null; saveToSdcard deletes partial
                // files on a read or write error.
                if (HttpStatus.SC_OK == response.getStatusLine()
                        .getStatusCode()) {
                    HttpEntity entity = response.getEntity();
                    InputStream input = entity.getContent();
                    saveToSdcard(fileName, input);
                    input.close();
                    if (!f.exists()) {
                        fileName = null;
                    }
                } else {
                    fileName = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                fileName = null;
            }
            return fileName;
        }

        protected void reportProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * The dialog is closed first so it disappears in both outcomes. The file is rebuilt from
         * the same storage directory and name that downloadFile used.
         */
        protected void openDownloadedFile(String fileName) {
            super.onPostExecute(fileName);
            dismissProgressDialog();
            if (fileName == null) {
                Toast toast = Toast.makeText(context, "连接错误！请稍后再试！",
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            File sdcardPath = Environment.getExternalStorageDirectory();
            File f = new File(sdcardPath, fileName);

            Log.i("tag", "Path=" + f.getAbsolutePath());
            // Starting the intent throws when no installed app handles the MIME type; the catch
            // shows a toast instead.
            try {
                Intent intent = createOpenFileIntent(f);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "暂无应用打开此程序！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the stream to a file under external storage, repeating the mount and containment
     * checks from downloadFile. The caller still owns the input stream and closes it afterwards.
     */
    public void saveToSdcard(String filePath, InputStream input) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdcardPath = Environment.getExternalStorageDirectory();
            File file = new File(sdcardPath, filePath);
            if (!isInDirectory(sdcardPath, file)) {
                Log.i("tag", "Invalid file path.");
                return;
            }
            OutputStream output = null;
            try {
                output = new FileOutputStream(file);
                byte[] buffer = new byte[2048];
                int length = 0;
                // Copies in chunks of up to 2048 bytes until read returns -1 at the end of the
                // stream.
                while ((length = input.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                }
                output.flush();
                output.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }
                file.delete();
            }
        } else {
            Log.i("tag", "NO SDCard.");
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, and requires a separator
     * after the base, so a sibling like /storage/emulated/01 is not taken as a child of
     * /storage/emulated/0. For example, /storage/emulated/0/../x becomes /storage/emulated/x and
     * is rejected. The directory itself does not count as inside, and an IOException counts as
     * outside.
     */
    private boolean isInDirectory(File dir, File f) {
        try {
            String base = dir.getCanonicalPath();
            String path = f.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private String getMimeType(File f) {
        String type = "*/*";
        String fileName = f.getName();
        String end = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length()).toLowerCase();
        if (end.equals("pdf")) {
            type = "application/pdf";
        } else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio/*";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video/*";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image/*";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else if (end.equals("pptx") || end.equals("ppt")) {
            type = "application/vnd.ms-powerpoint";
        } else if (end.equals("docx") || end.equals("doc")) {
            type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (end.equals("xlsx") || end.equals("xls")) {
            type = "application/vnd.ms-excel";
        }

        return type;
    }

}
