/*
 * Shows one member's submitted homework so a teacher can score and comment on it, then posts the
 * correction back. The screen is launched through start(), which packs the ids, name, time and
 * correction state as string extras that findViews, loadTaskDetail and submitMarks read again.
 * findViews binds the views, configures the WebView, fills the header and loads the detail HTML
 * through ConsultApi. Links ending in .txt and downloads started in the WebView are fetched by
 * FileDownloadTask into external storage and handed to another app to open. The title bar's right
 * button validates the input and submits; on success an EventBus event is posted and the screen
 * closes.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.log.Logger;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.entity.gsonbean.MemberTaskDetail;
import com.obdera.yanxiu.consult.entity.gsonbean.ResponseEntity;
import com.obdera.yanxiu.consult.model.ConsultApi;
import com.obdera.yanxiu.phone.image.ImageLoadUtil;
import com.obdera.yanxiu.phone.ui.BaseModelActivity;
import com.obdera.yanxiu.phone.ui.ModelApplication;
import com.obdera.yanxiu.phone.ui.widget.CustomImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.simple.eventbus.EventBus;

public class CheckTaskActivity extends BaseModelActivity {

    private TextView nameView;
    private TextView timeView;
    private ImageView iconView;
    private EditText marksInput;
    private EditText commentInput;
    private WebView contentWebView;
    private ProgressDialog loadingDialog;

    @Override
    protected void initContentView() {
        setContentView(R.layout.consult_activity_check_task_layout);
        EventBus.getDefault().register(this);
        titleBar.getTitleView().setText("批改作业");
        titleBar.getRightButton().setText("提交");
    }

    private WebViewClient webViewClient = new WebViewClient() {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!StringUtil.isEmpty(url)) {
                String ext = url.substring(url.lastIndexOf(".") + 1, url
                        .length()).toLowerCase();
                if ("txt".equals(ext)) {
                    downloadAndOpen(url);
                } else {
                    view.loadUrl(url);
                }
            }
            return true;
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        };
    };

    @Override
    protected void initData() {

    }

    /**
     * Called from findViews before loadTaskDetail, so the settings and clients are in place before
     * any HTML is loaded. LOAD_NO_CACHE with the app cache off makes each load go to the network
     * rather than to cached copies.
     */
    private void initWebView() {
        WebSettings ws = contentWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSaveFormData(false);
        ws.setJavaScriptEnabled(true);
        ws.setSaveFormData(false);
        ws.setSupportZoom(true);
        ws.setAppCacheEnabled(false);
        ws.setLoadsImagesAutomatically(true);
        contentWebView
                .setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Downloads go through DownloadStartListener and link clicks through webViewClient; both
        // routes end in downloadAndOpen for files.
        contentWebView.setDownloadListener(new DownloadStartListener());
        contentWebView.setWebViewClient(webViewClient);
        contentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
    }

    private void downloadAndOpen(String url) {
        String state = Environment.getExternalStorageState();
        // Without mounted external storage a centred toast is shown and nothing is fetched.
        // Otherwise each call creates and starts a new FileDownloadTask.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast toast = Toast
                    .makeText(this.context, "需要SD卡。"
                            , Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            FileDownloadTask task = new FileDownloadTask();
            task.execute(url);
        }
    }

    /**
     * Receives every download the WebView starts, logs its details and passes only the URL on. The
     * user agent, mime type and length are not used for the fetch.
     */
    private class DownloadStartListener implements DownloadListener {

        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Logger.info("tag", "url=" + url);
            Logger.info("tag", "userAgent=" + userAgent);
            Logger.info("tag", "contentDisposition=" + contentDisposition);
            Logger.info("tag", "mimetype=" + mimetype);
            Logger.info("tag", "contentLength=" + contentLength);
            downloadAndOpen(url);
        }
    }

    public Intent createOpenFileIntent(File f) {
        Uri path = Uri.fromFile(f);
        // 根据文件名判断文件类型
        String type = getMimeType(f);
        Log.i("tag", "type=" + type);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(path, type);
        return intent;
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     */
    private String getMimeType(File file) {
        String type = "*/*";
        String fName = file.getName();

        // 取得扩展名
        String end = fName
                .substring(fName.lastIndexOf(".") + 1, fName.length())
                .toLowerCase();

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
        } else if (end.equals("txt")) {
            type = "text/plain";
        } else {
            type = "*/*";
        }
        return type;

    }

    public void showLoadingDialog() {
        // At most one dialog exists at a time: a new one is built only while the field is null.
        // The dismiss listener clears the field both when the user cancels it (allowed, but not by
        // touching outside) and when dismissLoadingDialog closes it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog
                    .setMessage("正在加载 ，请等待...");
            loadingDialog.setIndeterminate(false);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            loadingDialog = null;
                        }
                    });
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog is showing. Clearing the field lets the next
        // showLoadingDialog build a fresh dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Runs the fetch off the main thread between onPreExecute, which shows the loading dialog, and
     * onPostExecute, which hides it and opens the file. The result is the stored file name, or
     * null on any failure.
     */
    private class FileDownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg) {
            String path = arg[0];
            return downloadFile(path);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected String downloadFile(String path) {
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            fileName = URLDecoder.decode(fileName);
            Log.i("tag", "fileName=" + fileName);
            File file = Environment.getExternalStorageDirectory();
            File subFile = new File(file, fileName);
            if (!isInsideDirectory(file, subFile)) {
                return null;
            }
            // An existing file with the same name is reused without downloading, so a changed file
            // on the server is not fetched again.
            if (subFile.exists()) {
                Log.i("tag", "The file has already exists.");
                return fileName;
            } else {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(path);
                    HttpResponse response = httpClient
                            .execute(httpGet);
                    // Only HTTP 200 saves the body. Any other status, any exception, or a save
                    // that left no file makes the result null. The existence check matters because
                    // saveToSdCard reports failure only through its log and by leaving no file.
                    if (HttpStatus.SC_OK == response.getStatusLine()
                            .getStatusCode()) {
                        InputStream is = response.getEntity().getContent();
                        saveToSdCard(fileName, is);
                        is.close();
                        if (!subFile.exists()) {
                            fileName = null;
                        }
                    } else {
                        fileName = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fileName = null;
                }
            }
            return fileName;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            dismissLoadingDialog();
            // A null name shows a connection error toast. Otherwise the file is rebuilt from the
            // same root and name that downloadFile used, and handed to another app.
            if (fileName == null) {
                Toast toast = Toast.makeText(context, "连接错误！请稍后再试！",
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                File file = Environment.getExternalStorageDirectory();
                File openFile = new File(file, fileName);
                Log.i("tag", "Path=" + openFile.getAbsolutePath());
                try {
                    Intent i = createOpenFileIntent(openFile);
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(context, "暂无应用打开此程序！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

    }


    /**
     * Compares canonical paths, which resolve .. and symbolic links, and requires the target to
     * start with the base plus a separator. For example, base /storage/emulated/0 accepts
     * /storage/emulated/0/a.txt but rejects /storage/emulated/01/a.txt and the base itself. An
     * IOException while resolving counts as outside.
     */
    private boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator)
                    ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void saveToSdCard(String filename, InputStream inputStream) {

        // Repeats the mounted-storage and containment checks, so a direct call gets the same guard
        // as one made through downloadFile.
        String sdStatus = Environment.getExternalStorageState();

        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStorageDirectory();
            File subFile = new File(file, filename);
            if (!isInsideDirectory(file, subFile)) {
                Log.i("tag", "Invalid file name.");
                return;
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(subFile);
                int len = 0;

                byte[] buf = new byte[2 * 1024];

                // read returns -1 at end of stream, and only the len bytes actually read are
                // written from the 2 KB buffer.
                while ((len = inputStream.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }

                fos.flush();

                fos.close();

            } catch (FileNotFoundException e) {
                // Reached when the file cannot be opened for writing; fos is still null, and there
                // is no partial file to close or delete.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Reached after a read or write failure. The stream is closed and the partial file
                // deleted, so downloadFile's existence check then reports failure.
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
                subFile.delete();
            }
        } else {
            Log.i("tag", "NO SDCard.");
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void findViews() {
        // Views must be bound before initWebView, showTaskHeader and loadTaskDetail use them,
        // which is why those three calls come last and in this order.
        nameView = (TextView) findViewById(R.id.tv_item_name);
        iconView = (CustomImageView) findViewById(R.id.cv_item_icon);
        timeView = (TextView) findViewById(R.id.tv_item_time);
        marksInput = (EditText) findViewById(R.id.et_marks);
        commentInput = (EditText) findViewById(R.id.et_comment);
        contentWebView = (WebView) findViewById(R.id.wv_task_content);
        initWebView();
        showTaskHeader();
        loadTaskDetail();
    }

    private void showTaskHeader() {

        // The time row is made visible only for a non-empty createTime extra; otherwise it keeps
        // its layout visibility.
        nameView.setText(getIntent().getStringExtra("userName"));
        loadAvatar("", new WeakReference<Context>(this), iconView,
                R.drawable.head_male);
        String createTime = getIntent().getStringExtra("createTime");
        if (!StringUtil.isEmpty(createTime)) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(createTime);
        }
    }

    /**
     * Delegates to ImageLoadUtil, passing defaultIcon for both of its icon arguments and the
     * context as a weak reference.
     */
    protected void loadAvatar(String portraitPath,
                              WeakReference<Context> context, ImageView sdv,
                              int defaultIcon) {
        ImageLoadUtil.loadImage(portraitPath, sdv, context,
                defaultIcon, defaultIcon);
    }

    @Override
    protected void setListeners() {

        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.getRightButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // validateInput returns true when a field is missing, after it has shown a
                        // toast, so the submit runs only when it returns false.
                        if (!validateInput()) {
                            submitMarks();
                        }
                    }
                });
    }

    /**
     * Both inputs are trimmed before checking. The score is checked first, so when both are
     * missing only the score prompt appears.
     */
    private boolean validateInput() {
        String marks = marksInput.getText().toString().trim();
        String comment = commentInput.getText().toString().trim();
        if (StringUtil.isEmpty(marks)) {
            Toast.makeText(context, "请输入评分", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (StringUtil.isEmpty(comment)) {
            Toast.makeText(context, "请输入评语", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void loadTaskDetail() {
        // The ids and correctState are read as string extras; start stores correctState through
        // String.valueOf so that this read finds a String. When offline, a network error with a
        // retry button is shown instead of calling ConsultApi.
        String userId = getIntent().getStringExtra("userID");
        String hwId = getIntent().getStringExtra("hwID");

        String correctState = getIntent().getStringExtra("correctState");
        if (!NetworkUtils.isConnected(ModelApplication.context)) {
            loadingView.hide();
            errorView.setErrorText("网络异常");
            showRetry(true);
        } else {
            ResultCallback callback=new ResultCallback() {
                @Override
                public void onResult(ResultData r) {
                    loadingView.hide();
                    // A failed call offers retry. A reply with code 1 loads its HTML into the
                    // WebView behind a style rule that scales every image to full width. Any other
                    // code shows the server's msg, and an empty result shows a no-data message,
                    // both without a retry button.
                    if(!r.isSuccess()){
                        showRetry(true);
                        return ;
                    }else if(r.getData()!=null&&r.getData().size()>0){
                        MemberTaskDetail mtd=(MemberTaskDetail) r.getData().get(0);
                        if(mtd!=null&&mtd.getCode()==1){
                            MemberTaskDetail.GetMemberTaskDetailsBean gmtd=mtd.getGetMemberTaskDetails();
                            if (contentWebView != null&&gmtd.getContent()!=null) {
                                contentWebView.loadData("<style>img{width:100%;height:auto;}</style>" +gmtd.getContent(),
                                        "text/html; charset=UTF-8", null);
                            }
                        }else {
                            errorView.setErrorText(mtd.getMsg());
                            showRetry(false);
                        }
                    }else {
                        errorView.setErrorText("暂无作业数据");
                        showRetry(false);
                    }
                }
            };
            loadingView.show();
            ConsultApi.getMemberTaskDetail(userId,correctState,hwId,callback);
        }
    }

    private void showRetry(boolean isVisible) {
        // Always shows the error view; the flag controls only the retry button. Each call installs
        // a fresh listener that hides the error view and runs loadTaskDetail again, which may call
        // showRetry once more.
        errorView.setVisible(true);
        errorView.setRetryVisible(isVisible);
        errorView.setRetryClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                      errorView.setVisible(false);
                      loadTaskDetail();
                  }
              });
    }

    private void submitMarks() {
        String hwId = getIntent().getStringExtra("hwID");
        String userId = getIntent().getStringExtra("userID");
        String comment = commentInput.getText().toString().trim();
        String marks = marksInput.getText().toString().trim();
        // When offline, only a toast is shown and nothing is sent. Otherwise userId, comment, hwId
        // and the score go to ConsultApi.submitCorrection.
        if (!NetworkUtils.isConnected(ModelApplication.context)) {
            loadingView.hide();
            Toast
                    .makeText(context, "网络异常，提交失败", Toast.LENGTH_SHORT)
                    .show();
        } else {
            ResultCallback callback=new ResultCallback() {
                @Override
                public void onResult(ResultData r) {
                    loadingView.hide();
                    // Only a first data item with code 1 counts as success: it toasts, posts the
                    // success string to EventBus subscribers tagged TaskDetailHost and closes this
                    // screen. Any other code shows the server's msg appended to the failure text.
                    if(r.getData()!=null&&r.getData().size()>0){
                        ResponseEntity e=(ResponseEntity) r.getData().get(0);
                        if(e==null){
                            Toast.makeText(CheckTaskActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
                        }else if(e.getCode()==1){
                            Toast.makeText(CheckTaskActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post("提交成功", "TaskDetailHost");
                            finish();
                        }else {
                            Toast.makeText(CheckTaskActivity.this,"提交失败"+e.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(CheckTaskActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
                    }
                }
            };
            loadingView.show();
            ConsultApi.submitCorrection(userId,comment,hwId,marks,callback);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }



    /**
     * Every extra is stored as a String, including mCorrectState, because loadTaskDetail and
     * submitMarks read them with getStringExtra. Storing one as another type would make that read
     * return null.
     */
    public static void start(Context mContext, String hwID, String userID, int mCorrectState, String userName, String createTime) {
        Intent intent = new Intent(mContext, CheckTaskActivity.class);
        intent.putExtra("hwID", hwID);
        intent.putExtra("userID", userID);
        intent.putExtra("correctState", String.valueOf(mCorrectState));
        intent.putExtra("userName", userName);
        intent.putExtra("createTime", createTime);
        mContext.startActivity(intent);
    }
}
