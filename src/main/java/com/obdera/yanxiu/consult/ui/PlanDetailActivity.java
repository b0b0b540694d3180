/*
 * Shows one training-plan stage. initViews sets up the WebView and calls loadPlanDetail, which
 * sends the "stageID" extra to ConsultApi. On success it fills the title, date range and stage
 * type, and loads the stage HTML into the WebView. Links tapped in that page, and downloads the
 * WebView starts, go to downloadFile, which runs a FileDownloadTask in the background; the task
 * saves the file under the external storage root and then opens it with an ACTION_VIEW intent
 * typed by getMimeType. progressDialog is shared between the task callbacks and the dialog's own
 * dismiss listener, and both clear it.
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
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.entity.gsonbean.PlanDetailEntity;
import com.obdera.yanxiu.consult.model.ConsultApi;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 研修计划详情页面。
 */
public class PlanDetailActivity extends BaseModelActivity {

    /**
     * The date and stage type views stay invisible until showPlanDetail fills them, so no empty
     * labels appear while loading or after an error.
     */
    private TextView titleView, dateView, stageTypeView;
    private WebView webView;
    /**
     * Null whenever no dialog is on screen; showProgressDialog relies on this to keep at most one
     * dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void initContentView() {
        setContentView(R.layout.consult_activity_plan_content_layout);
        titleBar.getTitleView().setText("研修详情");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        titleView = (TextView) findViewById(R.id.tv_title);
        dateView = (TextView) findViewById(R.id.tv_date);
        stageTypeView = (TextView) findViewById(R.id.tv_stage_type_name);
        dateView.setVisibility(View.INVISIBLE);
        stageTypeView.setVisibility(View.INVISIBLE);
        // Settings, the download listener and the WebView client are all in place before the
        // detail request starts, so the HTML loaded when the result arrives uses them.
        initWebSettings();
        // 加载研修计划详情
        loadPlanDetail();
    }

    /**
     * 初始化WebView
     */
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);

        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        // With the app cache off and LOAD_NO_CACHE, each load of the stage content and its links
        // comes from the network instead of a stored copy.
        webSettings.setAppCacheEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置下载监听
        webView.setDownloadListener(new UrlDownloadListener());
        // 设置WebView监听
        webView.setWebViewClient(webViewClient);
        // The progress callback only passes through to the default behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Handles every navigation started from the loaded stage HTML, in place of the WebView's
     * default handling.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //下载url
            if (!StringUtil.isEmpty(url)) {
                // 获取扩展名
                int index = url.lastIndexOf(".");
                String urlSuffix = url.substring(index + 1, url.length());
                // 获取文件格式
                urlSuffix = urlSuffix.toLowerCase();
                if ("txt".equals(urlSuffix)) {
                    downloadFile(url);
                } else {
                    view.loadUrl(url);
                }
            }
            // Returning true stops the WebView from loading the URL itself; the non-txt branch has
            // already loaded it into the same view.
            return true;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    };

    /**
     * Downloading needs external storage in the MEDIA_MOUNTED state; in any other state it shows a
     * centred toast and starts no task.
     */
    private void downloadFile(String url) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast toast = Toast.makeText(mContext, "需要SD卡。", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            //下载任务类
            FileDownloadTask fileDownloadTask = new FileDownloadTask();
            fileDownloadTask.execute(new String[]{url});
        }
    }

    /**
     * The WebView calls this when a response is a download rather than a page. The metadata is
     * only logged; downloadFile gets just the URL.
     */
    private class UrlDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Logger.info("tag", "url=" + url);
            Logger.info("tag", "userAgent=" + userAgent);
            Logger.info("tag", "contentDisposition=" + contentDisposition);
            Logger.info("tag", "mimetype=" + mimetype);
            Logger.info("tag", "contentLength=" + contentLength);
            downloadFile(url);
        }
    }

    /**
     * 显示计划详情。
     */
    private void showPlanDetail(PlanDetailEntity.GetTrainPlanCoreBean dataBean) {

        // Called only when the API returned code 1; the dates and stage type are filled after the
        // title.
        titleView.setText(dataBean.getStageName());
        try {
            // Keeps the first ten characters of each date string. A null or shorter value throws,
            // the error is logged, and the date text keeps its previous content even though the
            // view is then made visible.
            dateView.setText(dataBean.getBeginDate().substring(0, 10) + " - " + dataBean.getEndDate().substring(0, 10));
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        stageTypeView.setText(dataBean.getStageTypeName());
        dateView.setVisibility(View.VISIBLE);
        stageTypeView.setVisibility(View.VISIBLE);

        // 解决图片在Webview里的适配问题。
        String head = "<style>img{width:100%;height:auto;}</style>";
        // 设置显示内容。UTF-8标准
        webView.loadData(head + dataBean.getStageContent(), "text/html; charset=UTF-8", null);
    }

    @Override
    protected void initListeners() {
        //返回
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initExtra() {
    }

    /**
     * 加载研修计划详情
     */
    private void loadPlanDetail() {
        // When offline, no request is sent; the error view appears with a retry button that calls
        // this method again.
        if (!NetworkUtils.isConnected(ModelApplication.appContext)) {
            loadingView.hideView();
            errorView.setErrorText("网络异常");
            showRetry(true);
            return;
        }
        ResultCallback<PlanDetailEntity> callback = new ResultCallback<PlanDetailEntity>() {
            @Override
            public void onResult(ResultData<PlanDetailEntity> result) {
                loadingView.hideView();
                // An empty result list counts as "no data", and the error view appears without a
                // retry button.
                final int size = result.getList().size();
                if (size <= 0) {
                    errorView.setErrorText("暂无研修数据");
                    showRetry(false);
                } else {
                    PlanDetailEntity entity = result.getList().get(0);
                    // Code 1 means success. Only then is the detail shown; any other code shows
                    // the server's message in the error view.
                    if (entity != null && entity.getCode() == 1) {
                        showPlanDetail(entity.getGetTrainPlanCore());
                    } else {
                        // 没有研修数据或者接口异常。
                        errorView.setErrorText(entity.getMsg());
                        errorView.setVisible(true);
                    }
                }
            }
        };

        //显示加载中自定义界面
        loadingView.showView();
        // Reads the extra that start() puts under the same "stageID" key.
        ConsultApi.loadPlanDetail(getIntent().getStringExtra("stageID"), callback);
    }

    /**
     * 显示错误界面，点击后重新加载。
     *
     * @param showErrorBtn 是否显示重试按钮
     */
    private void showRetry(boolean showErrorBtn) {
        errorView.setVisible(true);
        errorView.setRetryVisible(showErrorBtn);
        // Each call replaces the retry listener. A retry hides the error view and runs
        // loadPlanDetail again, which checks the network again first.
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorView.setVisible(false);
                loadPlanDetail();

            }
        });
    }

    private void showProgressDialog() {
        // The null check lets repeated calls reuse the dialog already on screen instead of
        // stacking a second one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("正在加载 ，请等待...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog is cancelable, so the user can dismiss it with back. This listener clears
            // the field in that case too, so the next download can show a new dialog.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressDialog = null;
                }
            });
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            // Clearing the field here as well keeps it null even before the dismiss listener runs.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 下载任务类
     */
    private class FileDownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String downloadUrl = params[0];
            // The file name is the URL-decoded last path segment, so ".../docs/plan%20A.txt"
            // becomes "plan A.txt" in the storage root.
            String fileName = URLDecoder.decode(downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
            Log.i("tag", "fileName=" + fileName);

            File root = Environment.getExternalStorageDirectory();
            File file = new File(root, fileName);
            // A decoded name such as "../x" resolves outside the storage root and is refused. The
            // task returns null, and onPostExecute shows the connection-error toast.
            if (!isInsideDirectory(root, file)) {
                return null;
            }
            // An existing file is not downloaded again; its name is still returned, so
            // onPostExecute opens the stored copy.
            if (!file.exists()) {
                try {
                    HttpGet request = new HttpGet(downloadUrl);
                    HttpResponse response;
                    response = new DefaultHttpClient().execute(request);
                    int code = response.getStatusLine().getStatusCode();
                    // Only a 200 response has its body saved; any other status makes the task
                    // return null.
                    if (HttpStatus.SC_OK == code) { // 响应成功，返回200
                        HttpEntity entity = response.getEntity();
                        InputStream in = entity.getContent();
                        // saveToSdCard reports write failures as RuntimeException, which the catch
                        // below turns into a null result.
                        saveToSdCard(fileName, in);
                        in.close();
                        return fileName;
                    } else {
                        fileName = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fileName = null;
                }
            } else {
                Log.i("tag", "The file has already exists.");
            }
            return fileName;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts, so the spinner is visible for
            // the whole transfer.
            showProgressDialog();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            // Runs on the UI thread; the dialog is closed whether the download succeeded or
            // failed.
            dismissProgressDialog();
            if (fileName == null) {
                Toast toast = Toast.makeText(mContext, "连接错误！请稍后再试！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                File root = Environment.getExternalStorageDirectory();
                // Rebuilds the same path doInBackground used, from the returned name.
                File file = new File(root, fileName);
                Log.i("tag", "Path=" + file.getAbsolutePath());
                //用于存放打开手机其他应用程序组件的Intent
                try {
                    // startActivity throws when no installed app can handle the intent; the catch
                    // shows a short toast instead.
                    Intent intent = createOpenFileIntent(file);
                    //打开手机中其他应用程序组件
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mContext, "暂无应用打开此程序！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 将文件file设置成Intent，用于打开手机其它应用程序。
     *
     * @param file 要打开的文件
     * @return 打开该文件的Intent
     */
    public Intent createOpenFileIntent(File file) {
        Uri uri = Uri.fromFile(file);
        String type = getMimeType(file);
        Log.i("tag", "type=" + type);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        return intent;
    }

    // 根据文件后缀名获得对应的MIME类型。
    private String getMimeType(File file) {
        String var = "";
        String fileName = file.getName();
        // 获取扩展名
        int index = fileName.lastIndexOf(".");
        // The suffix is found the same way as in shouldOverrideUrlLoading and then lower-cased, so
        // "Report.DOCX" matches the word branch.
        String suffix = fileName.substring(index + 1, fileName.length());
        // 获取文件格式
        suffix = suffix.toLowerCase();
        if (suffix.equals("pdf")) {
            var = "application/pdf";   //pdf
        } else if (suffix.equals("m4a") || suffix.equals("mp3") || suffix.equals("mid") ||
                suffix.equals("xmf") || suffix.equals("ogg") || suffix.equals("wav")) {
            var = "audio/*";//音频文件
        } else if (suffix.equals("3gp") || suffix.equals("mp4")) {
            var = "video/*";   //视频文件
        } else if (suffix.equals("jpg") || suffix.equals("gif") || suffix.equals("png") ||
                suffix.equals("jpeg") || suffix.equals("bmp")) {
            var = "image/*";   //图片文件
        } else if (suffix.equals("apk")) {
            var = "application/vnd.android.package-archive";// apk文件
        } else if (suffix.equals("pptx") || suffix.equals("ppt")) {
            // ppt文件
            var = "application/vnd.ms-powerpoint";
        } else if (suffix.equals("docx") || suffix.equals("doc")) {
            // word文件
            var = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (suffix.equals("xlsx") || suffix.equals("xls")) {
            var = "application/vnd.ms-excel";   //excel
        } else if (suffix.equals("txt")) {
            var = "text/plain"; //txt文件
        } else {
            var = "*/*";
        }
        return var;
    }

    /**
     * 流写入SD卡
     *
     * @param fileName    文件名
     * @param inputStream 输入流
     */
    public void saveToSdCard(String fileName, InputStream inputStream) {
        String state = Environment.getExternalStorageState();
        // When storage is not mounted, nothing is written and the method only logs; it does not
        // throw.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File root = Environment.getExternalStorageDirectory();
            File file = new File(root, fileName);
            // Repeats the containment check, because this public method can be called with any
            // name.
            if (!isInsideDirectory(root, file)) {
                Log.i("tag", "Invalid file name.");
                return;
            }
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[2048];
                int numRead;
                // Copies the stream in 2048-byte chunks until read returns -1 at end of stream;
                // the input stream is left open for the caller to close.
                while ((numRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, numRead);
                }
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (IOException e) {
                e.printStackTrace();
                // The partial file is deleted before rethrowing. Otherwise the exists check in
                // doInBackground would skip the download next time and open the truncated file.
                file.delete();
                throw new RuntimeException(e);
            }
        } else {
            Log.i("tag", "NO SDCard.");
        }
    }

    // 判断文件是否位于指定目录之内。
    private boolean isInsideDirectory(File dir, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before comparing. The trailing
            // separator makes a root "/storage/emulated/0" reject a sibling path like
            // "/storage/emulated/01/a". An IOException counts as outside.
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 跳转到当前页面。
     */
    public static void start(Context context, String stageID) {
        // Stores stageID under the key that loadPlanDetail reads back.
        Intent intent = new Intent(context, PlanDetailActivity.class);
        intent.putExtra("stageID", stageID);
        context.startActivity(intent);
    }
}
