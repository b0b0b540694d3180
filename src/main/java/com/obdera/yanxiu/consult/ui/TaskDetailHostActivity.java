/*
 * Shows one homework's details: the id from the launching intent is sent to
 * ConsultApi.getTaskDetail, the HTML content goes into a WebView, and students appear in a
 * two-column grid split across two tabs, submitted and not submitted. Tapping a student opens a
 * checking or checked-detail screen depending on correctState. When the content scrolls up under
 * the title bar, a floating copy of the tab bar appears; both bars share rightTabSelected and
 * route through onClick. Links ending in .txt, and downloads the WebView hands off, are saved by
 * an AsyncTask to external storage and opened with ACTION_VIEW. An EventBus event tagged
 * TaskDetailHost reloads everything.
 */
package com.obdera.yanxiu.consult.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.log.Logger;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.adapter.SpanGridLayoutManager;
import com.obdera.yanxiu.consult.adapter.StudentListAdapter;
import com.obdera.yanxiu.consult.adapter.listener.ItemClickListener;
import com.obdera.yanxiu.consult.entity.gsonbean.TaskDetail;
import com.obdera.yanxiu.consult.model.ConsultApi;
import com.obdera.yanxiu.consult.ui.widget.ObservableScrollView;
import com.obdera.yanxiu.phone.ui.BaseModelActivity;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 作业详情
 */

public class TaskDetailHostActivity extends BaseModelActivity implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

    /**
     * Read from the "hwID" extra and reused for the detail request and for both student screens,
     * so it must be set before initViews calls loadTaskDetail.
     */
    private String hwId; //作业Id

    /**
     * Non-null only while a download dialog is on screen; both the dismiss listener and
     * dismissProgressDialog reset it, so the next download builds a new dialog.
     */
    private ProgressDialog progressDialog;
    private TextView tabLeftText;
    private TextView tabRightText;
    private View tabLeftIndicator;
    private View tabRightIndicator;
    private ObservableScrollView scrollView;
    private WebView contentWebView;
    private TextView titleText;
    private View switchTabView;
    private View switchTitleView;
    private LinearLayout contentLayout;
    /**
     * Stays 0 until the window first gains focus, so until then getTopOffset counts only the
     * status bar.
     */
    private int titleBarHeight = 0;//标题栏的高度

    private RecyclerView studentRecyclerView;
    private StudentListAdapter adapter;
    /**
     * The submitted and not-submitted lists are both replaced with the response's lists in
     * loadTaskDetail, so the adapter receives them again through setData rather than through these
     * initial empty instances.
     */
    private List<TaskDetail.GetSubmitTaskDetailsBean> submitList = new ArrayList<>();
    private List<TaskDetail.GetSubmitTaskDetailsBean> notSubmitList = new ArrayList<>();
    /**
     * A copy of whatever the grid currently shows; item clicks read positions from it, so every
     * adapter.setData call is followed by refilling this list.
     */
    private List<TaskDetail.GetSubmitTaskDetailsBean> currentList = new ArrayList<>();

    /**
     * Shared by the fixed and floating tab bars so the floating bar shows the same selection each
     * time it reappears.
     */
    private boolean rightTabSelected = false;

    @Override
    protected void setupContent() {
        setContentView(R.layout.consult_activity_task_detail_host_layout);
        // Registration lets refreshRecyclerView receive events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        titleBar.getTitleText().setText("作业详情");
        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void readIntentExtras() {
        // The key must match the one written by start().
        hwId = getIntent().getStringExtra("hwID");

    }

    @Override
    protected void initViews() {
        switchTabView = findViewById(R.id.switch_tab);
        tabLeftText = (TextView) switchTabView.findViewById(R.id.tabLeft);
        tabLeftIndicator = switchTabView.findViewById(R.id.v_left);
        tabRightText = (TextView) switchTabView.findViewById(R.id.tabRight);
        tabRightIndicator = switchTabView.findViewById(R.id.v_right);
        tabLeftText.setClickable(true);
        // The left (submitted) tab starts selected, which matches the adapter being built on
        // submitList and rightTabSelected starting false.
        tabLeftText.setTextColor(getResources().getColor(R.color.tab_choice));
        tabRightText.setTextColor(getResources().getColor(R.color.tab_no_choice));
        tabLeftIndicator.setVisibility(View.VISIBLE);
        tabRightIndicator.setVisibility(View.INVISIBLE);

        titleText = (TextView) findViewById(R.id.tv_title);
        contentWebView = (WebView) findViewById(R.id.wv_task_content);
        initWebView();

        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        contentLayout = (LinearLayout) findViewById(R.id.ll_fragment_root);


        //悬浮titleBar
        switchTitleView = findViewById(R.id.switch_title);
        studentRecyclerView = (RecyclerView) findViewById(R.id.rv_student_list);
        // Two columns per row.
        studentRecyclerView.setLayoutManager(new SpanGridLayoutManager(TaskDetailHostActivity.this, 2));
        studentRecyclerView.setHasFixedSize(true);
        //禁止RecyclerView滚动
        studentRecyclerView.setNestedScrollingEnabled(false);
        adapter = new StudentListAdapter(TaskDetailHostActivity.this, submitList);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int positon) {
                // The position indexes currentList rather than the adapter's list, which is why
                // the two are always swapped together.
                String userID = currentList.get(positon).getUserID();
                int correctState = currentList.get(positon).getCorrectState();
                // State 1 opens the checked detail; state 2 opens CheckTaskActivity with the
                // student's name and submit time; any other value does nothing.
                if (correctState == 1) {
                    TaskCheckedDetailActivity.startWithHwId(TaskDetailHostActivity.this, hwId, userID);
                } else if (correctState == 2) {
                    String userName = currentList.get(positon).getUserName();
                    String createTime = currentList.get(positon).getCreateTime();
                    CheckTaskActivity.start(TaskDetailHostActivity.this, hwId, userID, correctState, userName, createTime);
                }
            }
        });
        studentRecyclerView.setAdapter(adapter);

        // Fires the network request right away; its callback fills the title, WebView and grid.
        loadTaskDetail();//获取作业详情

    }

    /**
     * Sets up JavaScript, zoom and no caching, and routes links and downloads through this
     * activity so .txt files can be saved locally.
     */
    private void initWebView() {
        WebSettings s = contentWebView.getSettings();
        //WebView加载web资源
        s.setJavaScriptEnabled(true);
        s.setSaveFormData(false);

        //WebView加载web资源
        s.setJavaScriptEnabled(true);

        s.setSaveFormData(false);
        s.setSupportZoom(true);

        s.setAppCacheEnabled(false);

        s.setLoadsImagesAutomatically(true);

        contentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // With the app cache off and LOAD_NO_CACHE, pages the user navigates to are fetched from
        // the network every time.
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Downloads the WebView cannot display itself are sent to downloadFile.
        contentWebView.setDownloadListener(new DownloadStartListener());

        contentWebView.setWebViewClient(webViewClient);

        contentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Created as a field initializer, so it already exists when initWebView installs it.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // txt 文件下载后打开，其余链接在 WebView 中加载
            if (!StringUtil.isEmpty(url)) {
                String extendString = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
                if ("txt".equals(extendString)) {
                    downloadFile(url);
                } else {
                    webView.loadUrl(url);
                }
            }
            // Always returns true, so the WebView never navigates by itself: non-txt links are
            // loaded explicitly and an empty URL is just ignored.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    };

    /**
     * Checks that external storage is mounted before starting a download; otherwise a centered
     * toast is shown. Every call starts its own DownloadTask.
     */
    private void downloadFile(String path) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast toast = Toast.makeText(mContext, "需要SD卡。", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            DownloadTask downTask = new DownloadTask();
            downTask.execute(path);
        }
    }

    /**
     * WebView 下载监听，交给文件下载处理
     */
    private class DownloadStartListener implements DownloadListener {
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
     * Builds an ACTION_VIEW intent from the file URI and the extension-based type. The NEW_TASK
     * flag is added, and the caller catches the exception thrown when no app can open it.
     */
    public Intent createOpenFileIntent(File f) {
        Uri u = Uri.fromFile(f);
        String type = getMimeType(f);
        Log.i("tag", "type=" + type);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(u, type);
        return intent;
    }

    private String getMimeType(File f) {
        String type = "";
        String fName = f.getName();
        /* 取得扩展名 */
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

        /* 依扩展名的类型决定MimeType */
        if (end.equals("pdf")) {
            type = "application/pdf";
        } else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio/*";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video/*";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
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

    /**
     * 文件下载器
     *
     */
    @SuppressWarnings("hiding")
    private class DownloadTask extends AsyncTask<String, Void, String> {

        public DownloadTask() {
        }

        /**
         * The file name is the last path segment, URL-decoded: ".../files/a%20b.txt" becomes "a
         * b.txt".
         */
        protected String downloadInBackground(String... path) {
            String url = path[0];
            String fileName = url.substring(url.lastIndexOf("/") + 1);

            fileName = URLDecoder.decode(fileName);
            Log.i("tag", "fileName=" + fileName);

            File sdCard = Environment.getExternalStorageDirectory();
            File f = new File(sdCard, fileName);
            // Decoding can yield path parts ("..%2Fx" becomes "../x"), so a name whose canonical
            // path leaves the storage root is refused and null is returned.
            if (!isInsideDirectory(sdCard, f)) {
                Log.i("tag", "Invalid file name.");
                return null;
            }
            // An existing file is not downloaded again; its name is still returned, so it gets
            // opened.
            if (f.exists()) {
                Log.i("tag", "The file has already exists.");
            } else {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(url);
                    HttpResponse response = httpClient.execute(httpget);

                    // Only status 200 counts; any other status returns null and leads to the error
                    // toast.
                    if (200 == response.getStatusLine().getStatusCode()) {
                        HttpEntity entity = response.getEntity();
                        InputStream is = entity.getContent();
                        saveToSdCard(fileName, is);
                        is.close();
                        // saveToSdCard returns nothing, so whether the file now exists is the
                        // success test.
                        if (!f.exists()) {
                            fileName = null;
                        }
                    } else {
                        fileName = null;
                    }
                } catch (Exception e) {
                    // Any exception from the request or the stream yields null and leads to the
                    // same error toast.
                    e.printStackTrace();
                    fileName = null;
                }
            }
            return fileName;
        }

        @Override
        protected String doInBackground(String... params) {
            return downloadInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showDownloadResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        /**
         * Nothing publishes progress, so this simply forwards to the base implementation.
         */
        protected void handleProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onProgressUpdate(Void[] values) {
            handleProgress(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the UI thread. It always closes the dialog first; on null it shows a
         * connection-error toast, otherwise it rebuilds the path from the storage root and the
         * returned name and tries to open it.
         */
        protected void showDownloadResult(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            Intent intent;
            if (result == null) {
                Toast toast = Toast.makeText(mContext, "连接错误！请稍后再试！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                File sdCard = Environment.getExternalStorageDirectory();
                File file = new File(sdCard, result);
                Log.i("tag", "Path=" + file.getAbsolutePath());

                try {
                    intent = createOpenFileIntent(file);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mContext, "暂无应用打开此程序！", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Creates and shows a dialog only if none exists, so overlapping downloads share one dialog.
     * Back can close it, and the dismiss listener then clears the field; nothing here cancels the
     * running task.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("正在加载 ，请等待...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // 监听是否消失
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressDialog = null;
                }
            });
            progressDialog.show();
        } else {
            return;
        }
    }

    /**
     * Also clears the field directly, since the dismiss listener runs later.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Copies the stream into a file under the storage root in 2048-byte chunks. It repeats the
     * mount and containment checks because it is public. The caller closes the input stream; on an
     * IOException during the copy the partial file is deleted.
     */
    public void saveToSdCard(String filename, InputStream is) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdCard = Environment.getExternalStorageDirectory();
            File file = new File(sdCard, filename);
            if (!isInsideDirectory(sdCard, file)) {
                Log.i("tag", "Invalid file name.");
                return;
            }
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                byte[] buffer = new byte[2048];
                int length = 0;

                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.flush();
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                if (os != null) {
                    try {
                        os.close();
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
     * Compares canonical paths, with a trailing separator added so that a sibling sharing a prefix
     * does not match: with dir "/storage/emulated/0", "/storage/emulated/01/x" fails because it
     * lacks "/storage/emulated/0/". If a path can't be resolved, it returns false.
     */
    private boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * 展示详细信息
     */
    private void showTaskInfo(TaskDetail.GetTaskBean taskBean) {
        titleText.setText("作业：" + taskBean.getHwTitle());
        String content = taskBean.getHwContent();
        if (content != null && contentWebView != null) {
            // The HTML string is loaded directly with no base URL, so relative links in it have
            // nothing to resolve against.
            contentWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    /**
     * Wires both fixed tabs to onClick and attaches the scroll listener, then calls
     * onScrollChanged with a null view. That null is what selects the branch hiding the floating
     * tab bar; the coordinates are ignored there.
     */
    @Override
    protected void bindListeners() {
        tabLeftText.setOnClickListener(this);
        tabRightText.setOnClickListener(this);

        scrollView.setScrollViewListener(this);
        //初始时隐藏悬浮标签栏
        onScrollChanged(null, 0, 10, 0, 0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initState() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The title bar's height is only known after layout, so it is captured when focus arrives
        // and later read by getTopOffset.
        titleBarHeight = titleBar.getTitleBarView().getHeight();
    }

    /**
     * 获取顶部titleBar的高度
     */
    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    /**
     * Compares the content layout's on-screen top with getTopOffset. For example, with a 120px
     * title bar and a 72px status bar the offset is 192, and once the layout's top reaches y ≤ 192
     * the floating bar shows and copies the current tab selection.
     */
    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {


        if (scrollView == null) {
            switchTitleView.setVisibility(View.GONE);
        } else {
            int[] location = new int[2];
            contentLayout.getLocationOnScreen(location);
            int screenY = location[1];
            int screenX = location[0];


            //悬浮title
            if (screenY <= getTopOffset()) {
                switchTitleView.setVisibility(View.VISIBLE);
                final TextView leftText = (TextView) switchTitleView.findViewById(R.id.tabLeft);
                final View leftIndicator = switchTitleView.findViewById(R.id.v_left);
                final TextView rightText = (TextView) switchTitleView.findViewById(R.id.tabRight);
                final View rightIndicator = switchTitleView.findViewById(R.id.v_right);
                /**
                 * 悬浮标签栏单独设置选中状态和点击事件
                 */
                if (rightTabSelected) {
                    highlightRightTab(leftText, rightText, leftIndicator, rightIndicator);
                } else {
                    highlightLeftTab(leftText, rightText, leftIndicator, rightIndicator);
                }
                // The listeners are set again on every scroll event while the bar is visible. Each
                // one updates the floating bar's highlight, then calls the activity's onClick with
                // the floating tab, whose id matches the fixed tab's, so the fixed bar and the
                // data switch too.
                leftText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        highlightLeftTab(leftText, rightText, leftIndicator, rightIndicator);
                        TaskDetailHostActivity.this.onClick(leftText);
                    }
                });
                rightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        highlightRightTab(leftText, rightText, leftIndicator, rightIndicator);
                        TaskDetailHostActivity.this.onClick(rightText);
                    }
                });
            } else {
                switchTitleView.setVisibility(View.GONE);
            }


            int[] location2 = new int[2];
            scrollView.getLocationOnScreen(location2);
        }
    }

    /**
     * Takes the views as arguments so the same code can highlight either the fixed or the floating
     * tab bar.
     */
    private void highlightRightTab(TextView leftText, TextView rightText, View leftIndicator, View rightIndicator) {
        rightText.setTextColor(getResources().getColor(R.color.tab_choice));
        leftText.setTextColor(getResources().getColor(R.color.tab_no_choice));
        leftIndicator.setVisibility(View.INVISIBLE);
        rightIndicator.setVisibility(View.VISIBLE);
    }

    private void highlightLeftTab(TextView leftText, TextView rightText, View leftIndicator, View rightIndicator) {
        leftText.setTextColor(getResources().getColor(R.color.tab_choice));
        rightText.setTextColor(getResources().getColor(R.color.tab_no_choice));
        leftIndicator.setVisibility(View.VISIBLE);
        rightIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * 获取上部滑动的偏移值
     */
    public int getTopOffset() {
        // Adds the title bar height to the platform's status_bar_height dimension; if that
        // resource is not found, the status bar counts as 0.
        int tbH = getTitleBarHeight();
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int stH = 0;
        if (resourceId > 0) {
            stH = getResources().getDimensionPixelSize(resourceId);
        }
        return tbH + stH;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, which both bars share. It restyles the fixed bar, records the
        // selection, and swaps the adapter's data and currentList together.
        switch (v.getId()) {
            case R.id.tabLeft:
                tabLeftText.setTextColor(getResources().getColor(R.color.tab_choice));
                tabLeftIndicator.setVisibility(View.VISIBLE);
                tabRightText.setTextColor(getResources().getColor(R.color.tab_no_choice));
                tabRightIndicator.setVisibility(View.INVISIBLE);
                rightTabSelected = false;
                /**
                 * 更换数据源
                 */
                adapter.setData(submitList);
                currentList.clear();
                currentList.addAll(submitList);
                break;
            case R.id.tabRight:
                tabLeftText.setTextColor(getResources().getColor(R.color.tab_no_choice));
                tabRightText.setTextColor(getResources().getColor(R.color.tab_choice));
                tabLeftIndicator.setVisibility(View.INVISIBLE);
                tabRightIndicator.setVisibility(View.VISIBLE);
                rightTabSelected = true;
                /**
                 * 更换数据源
                 */
                adapter.setData(notSubmitList);
                currentList.clear();
                currentList.addAll(notSubmitList);
                break;
        }
    }

    /**
     * 获取作业详情
     */
    private void loadTaskDetail() {
        //判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable(ModelApplication.appContext)) {
            // Without a network it only shows a toast and no request is made.
            Toast.makeText(mContext, "网络异常请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            // The callback handles four cases: a failed request shows a toast, an empty list shows
            // a no-data toast, a first element with code 1 fills the screen, and any other code
            // shows the server's message.
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(ResultData resultData) {
                    if (!resultData.isSuccess()) {
                        Toast.makeText(mContext, "请求失败！", Toast.LENGTH_SHORT).show();
                    } else if (resultData.getList().size() <= 0) {
                        Toast.makeText(mContext, "暂无保存作业数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        TaskDetail taskDetail = (TaskDetail) resultData.getList().get(0);
                        if (taskDetail != null && taskDetail.getCode() == 1) {
                            TaskDetail.GetTaskBean taskBean = taskDetail.getGetTask();
                            // Both tab lists are replaced, and the grid and currentList are reset
                            // to the submitted list.
                            notSubmitList = taskDetail.getGetNotSubmitTaskDetails();
                            submitList = taskDetail.getGetSubmitTaskDetails();
                            adapter.setData(taskDetail.getGetSubmitTaskDetails());
                            currentList.clear();
                            currentList.addAll(taskDetail.getGetSubmitTaskDetails());
                            if (taskBean != null) {
                                showTaskInfo(taskBean);
                            }
                        } else {
                            Toast.makeText(mContext, taskDetail.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            };

            // The request runs asynchronously; everything is updated from the callback.
            ConsultApi.getTaskDetail(hwId, callback);
        }

    }


    /**
     * Any String posted with this tag triggers a full reload; the payload is ignored.
     */
    @Subscriber(tag = "TaskDetailHost")
    private void refreshRecyclerView(String s) {
        loadTaskDetail();
    }

    @Override
    protected void onDestroy() {
        // Balances the register in setupContent, so no events arrive once the activity is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Launches the screen, storing the id under the same "hwID" key that readIntentExtras reads.
     */
    public static void start(Context mContext, String hwID) {
        Intent intent = new Intent(mContext, TaskDetailHostActivity.class);
        intent.putExtra("hwID", hwID);
        mContext.startActivity(intent);
    }
}
