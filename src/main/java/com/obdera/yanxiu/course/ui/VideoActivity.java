/*
 * Shows the video lessons of one course, starts playback, and drives their downloads. initData
 * reads the mill, course and course-name extras and builds a download manager. Each onResume then
 * takes the shared manager from DownloadManagerHolder, loads lessons from LearnDb, and may refresh
 * them over the network. The popup menu and the list clicks turn into enqueue, pause, delete or
 * play actions on the shared videos list. DownloadStateListener writes progress into
 * CourseDatabase and processes finished files, while DownloadReceiver applies local broadcasts to
 * the matching Lesson objects and redraws the adapter. Broadcasts are ignored while loadingVideos
 * is true, so a half-replaced videos list is never patched.
 */
package com.obdera.yanxiu.course.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.classroom.cwarepackage.download.DownloadUrlHelper;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadListener;
import com.obdera.download.down.DownloadManager2;
import com.obdera.download.down.DownloadManagerHolder;
import com.obdera.download.down.DownloadTask;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.FileCipher;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.KeyUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.util.StorageHelper;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.util.StorageHelper;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.frame.widget.XListView;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.adapter.DownloadingAdapter;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.data.CourseDatabase;
import com.obdera.yanxiu.course.data.CoursePreferences;
import com.obdera.yanxiu.course.data.ExitDialog;
import com.obdera.yanxiu.course.data.LearnDb;
import com.obdera.yanxiu.course.data.LoadErrLayout;
import com.obdera.yanxiu.course.data.PaperDownloader;
import com.obdera.yanxiu.course.player.PlayerController;
import com.obdera.yanxiu.course.utils.DeleteConfirmDialog;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.ui.SplashActivity;
import com.obdera.yanxiu.phone.ui.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    private PopupWindow popupWindow;
    private LoadingDialog progressDialog;
    XListView videoList;
    LoadErrLayout loadErrLayout;
    private DownloadingAdapter videoAdapter;
    /**
     * Lessons currently bound to the adapter; LearnDb fills it in loadLocalVideos, and
     * DownloadReceiver and the batch threads mutate its Lesson objects in place.
     */
    ArrayList<Lesson> videos;

    /**
     * Together with courseId, forms the first two segments of every save path
     * (path/millId/courseId/videoId) and is part of the request hash.
     */
    private String millId;// 秒id-项目id
    String courseId;// 课件id
    private String courseName;
    /**
     * Built in initData, but replaced on every onResume and on every broadcast by the instance
     * from DownloadManagerHolder, so adapters and enqueue calls use that shared manager.
     */
    DownloadManager2 downloadManager;
    private LocalBroadcastManager broadcastManager;
    private IntentFilter intentFilter;
    private DownloadReceiver downloadReceiver;
    /**
     * Gate for progress broadcasts (cmd 5): while false, size and percent updates are dropped and
     * the adapter is not redrawn; the scroll listener holds a reference to this activity and can
     * use it.
     */
    boolean updateProgress = true;
    // 课件章节内容是否处于加载状态，如果是true,则不刷新adapter
    private boolean loadingVideos = false;
    /**
     * Set by batchDownload before its worker thread starts; downloadAll returns at once while it
     * is true, so a second tap cannot start a parallel batch.
     */
    boolean batchDownloading = false;

    /**
     * One shared listener instance is handed to every adapter built by showVideos or
     * refreshVideos, so per-row buttons keep working after the adapter is rebuilt.
     */
    private DownloadingAdapter.OnVideoClickListener adapterListener = new VideoDownloadClickListener(
            this);

    private AbsListView.OnScrollListener scrollListener = new VideoScrollListener(
            this);

    @Override
    protected void initLayout() {
        setContentView(R.layout.course_download_video_layout);
    }

    @Override
    protected void initData() {
        // The broadcast manager must exist before onResume, because registerDownloadReceiver and
        // onPause both use it.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        millId = getIntent().getStringExtra("millID");
        courseId = getIntent().getStringExtra("courseID");
        courseName = getIntent().getStringExtra("courseName");
        // Without a course id no save path or download index can be formed, so the screen closes
        // with a hint instead of opening empty.
        if (PathUtils.isNotEmpty(courseId)) {
            // Two parallel downloads by default, four when DownloadConfig enables multi-threading;
            // the count is only used for the locally built manager.
            int downloadCount = 2;
            if (DownloadConfig.isMultiThread()) {
                downloadCount = 4;
            }
            downloadManager = new DownloadManager2(activity, downloadCount, SplashActivity.class, new DownloadStateListener());
        } else {
            ToastUtils.showLongMessage(activity, "请刷新课件数据重新进入章节列表");
            finish();
        }
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.bar_title);
        leftButton = (TextView) findViewById(R.id.bar_left);
        rightButton = (TextView) findViewById(R.id.bar_right);
        // Widens the back button's hit area by 80 on each side, which makes the small title-bar
        // target easier to tap.
        ViewUtil.expandTouchArea(leftButton, 80, 80, 80, 80);
        videoList = (XListView) findViewById(R.id.videoListView);
        loadErrLayout = (LoadErrLayout) findViewById(R.id.load_err);

        // Pull-to-refresh is enabled and load-more is disabled, because the whole chapter list
        // comes in one response with no paging.
        videoList.setPullRefreshEnable(true);
        videoList.setPullLoadEnable(false);

        titleView.setText(courseName);
        rightButton.setVisibility(View.VISIBLE);
        rightButton
                .setBackgroundResource(R.drawable.course_download_setting_btn);
    }

    @Override
    protected void initListener() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        videoList.setOnItemClickListener(this);
        videoList.setOnItemLongClickListener(this);
        videoList.setOnScrollListener(scrollListener);
        // The refresh listener is keyed by user id, course id and the fixed tag "COURSE_VIDEO", so
        // the list widget can keep refresh state apart for each user and course.
        videoList.setXListViewListener(new VideoRefreshListener(this),
                SessionState.getUid(), courseId, "COURSE_VIDEO");
        loadErrLayout.onRetry(new VideoRetryListener(this));
    }

    @Override
    protected void onPostInit() {
        // The handler is created after the views and listeners exist, so callbacks that post to it
        // can safely touch the list.
        handler = new VideoHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taking the holder's instance here means downloads started elsewhere show up in this list
        // after returning to the screen.
        downloadManager = DownloadManagerHolder.getInstance();
        loadVideos();
        // Registering after loadVideos pairs with the unregister in onPause, so broadcasts are
        // received only while the screen is in front.
        registerDownloadReceiver();
    }

    @Override
    protected void onPause() {
        // Unregistering here and re-registering in onResume keeps exactly one live registration of
        // the same receiver instance.
        broadcastManager.unregisterReceiver(downloadReceiver);
        super.onPause();
    }

    private void registerDownloadReceiver() {
        // Receiver and filter are created once and reused on later resumes; the filter only
        // listens for "com.obdera.frame.downloadUpdate".
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            intentFilter = new IntentFilter();
            intentFilter.addAction("com.obdera.frame.downloadUpdate");
        }
        broadcastManager.registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the dimmed area behind the menu closes it without an action.
            case R.id.backLayout: {
                dismissPopup();
                break;
            }
            // Every menu action closes the popup first, so the progress dialog or confirm dialog
            // it opens is not covered by the menu.
            case R.id.download_all_button: {
                dismissPopup();
                downloadAll();
                break;
            }
            case R.id.download_pause_button: {
                dismissPopup();
                pauseAllDownloads();
                break;
            }
            case R.id.download_delete_button: {
                dismissPopup();
                DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(activity);
                deleteDialog.show();
                DeleteConfirmDialog.DialogContentView contentView = deleteDialog
                        .getContentView();
                // Cancel only dismisses the dialog; OK goes to VideoDialogRetryListener, which can
                // reach deleteAllDownloads since that method is package-visible.
                contentView.cancel.setOnClickListener(new VideoDialogDismissListener(this,deleteDialog));
                contentView.ok.setOnClickListener(new VideoDialogRetryListener(this,deleteDialog));
                break;
            }
            case R.id.download_setting_button: {
                dismissPopup();
                startActivity(new Intent(this, DownloadSettingActivity.class));
                overridePendingTransition(R.anim.course_activity_left_in,
                        R.anim.course_major_anim);
                break;
            }
            // The title-bar back button behaves like the hardware back key in onKeyDown: it closes
            // an open menu first and leaves the screen only when no menu exists.
            case R.id.bar_left: {
                if (popupWindow != null) {
                    dismissPopup();
                } else {
                    finish();
                    overridePendingTransition(R.anim.course_major_anim,
                            R.anim.course_activity_left_out);
                }
                break;
            }
            case R.id.bar_right: {
                togglePopup();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Decides between showing cached rows, refreshing from the server, and showing the error
     * layout. With local rows, the network request only runs when online and the cache key
     * "getWareChapterForMobile"+uid is no longer valid. With no local rows, it either requests or
     * shows the error layout and a toast when offline.
     */
    private void loadVideos() {
        // 首先加载本地数据
        boolean loadLocal = loadLocalVideos();

        // Local data is shown first. The network refresh then runs only when online and the cache
        // entry for this user is no longer valid.
        if (loadLocal) {
            showVideos();

            // 联网刷新
            boolean cacheAvailable = CacheManager.isCacheValid(0,
                    "getWareChapterForMobile" + SessionState.getUid());
            if (NetworkUtils.isNetworkAvailable(this) && !cacheAvailable) {
                requestVideos();
            }
        } else {
            // 加载本地数据失败，有网络时联网获取
            if (NetworkUtils.isNetworkAvailable(this)) {
                requestVideos();
            } else {
                loadErrLayout.onErr(true);
                ToastUtils.showMessage(activity, "请连接网络");
            }
        }
    }

    /**
     * Sets loadingVideos before replacing videos, so DownloadReceiver skips broadcasts until
     * showVideos clears the flag. Returns false for both a null and an empty result.
     */
    final boolean loadLocalVideos() {
        loadingVideos = true;
        videos = LearnDb.getVideosWithDownload(millId, courseId,
                SessionState.getUid());
        return videos != null && videos.size() > 0;
    }

    /**
     * Builds a signed GET request for the course's video list and queues it under this activity's
     * tag, which lets cancelRequests drop it. Success and failure are handled by
     * VideoChapterListener and VideoChapterErrorListener.
     */
    final void requestVideos() {
        // Hides any earlier error layout and shows the list's loading title before the request
        // goes out.
        loadErrLayout.onErr(false);
        videoList.showProgressTitle();
        // The same formatted time string goes both into the hash and into the "time" parameter; if
        // they differed, the server could not rebuild the hash.
        String nowTime = DateUtils.formatDate(new Date());
        final Map<String, String> params = new HashMap<String, String>();
        String version = AppUtil.getVersionName(activity);
        // pkey hashes the ids, version, the platform value "1", time, the session's private key
        // and a fixed key in that exact order. Any change to the order or to one of the values
        // must be matched on the server side.
        params.put(
                "pkey",
                HashUtil.hash(millId + SessionState.getUid() + courseId + version + "1"
                        + nowTime + SessionState.getPrivateKey()
                        + "YOUR_APP_KEY"));
        params.put("time", nowTime);
        params.put("millID", millId);
        params.put("courseID", courseId);
        params.put("userID", SessionState.getUid());
        params.put("platformSource", "1");
        params.put("version", version);
        params.put("ltime", SessionState.getLongTime());
        // A random long is added to every request, so two otherwise identical URLs in the same
        // time step still differ.
        params.put("random", String.valueOf(new Random().nextLong()));
        String getWareChapterForMobileUrl = PathUtils.buildUrl(
                com.obdera.frame.extra.BaseConfig.getInstance().getProperties().getProperty("courseapi") + "/mobile/main/study/getCourseVideo", params);
        StringRequest r = new StringRequest(Request.Method.GET,
                getWareChapterForMobileUrl,
                new VideoChapterListener(this),
                new VideoChapterErrorListener(this));
        DebugMode.log(tag,
                "getWareChapterForMobileUrl = "
                        + getWareChapterForMobileUrl);
        BaseApplication.getInstance().addToRequestQueue(r, tag);
    }

    /**
     * Returns an empty list, never null, when the response is empty, has no code, has a code other
     * than "1", lacks videoList, or fails to parse. Each JSON item becomes one Lesson that is
     * added to the list and also stored through LearnDb.saveVideo, so a later loadLocalVideos
     * finds it offline.
     */
    public List<Lesson> parseVideoList(Context context, String responseString) {

        List<Lesson> list = new ArrayList<Lesson>();
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject jSonObject = new JSONObject(responseString);
                if (jSonObject.has("code")) {
                    String code = jSonObject.getString("code");
                    if ("1".equals(code)) {
                        JSONArray array = jSonObject.optJSONArray("videoList");
                        if (null != array) {
                            // The array length is read once into l; optJSONObject returns null for
                            // a non-object entry, and the following optString call then throws and
                            // ends the loop through the catch.
                            for (int i = 0, l = array.length(); i < l; i++) {
                                JSONObject jSon = array.optJSONObject(i);
                                Lesson lesson = new Lesson();
                                lesson.setTitle(jSon.optString("learnProgress", ""));
                                lesson.setTeacher(jSon.optString("listOrder"));
                                int lessonOrder = jSon.optInt("nextBeginTime");
                                lesson.setLessonOrder(lessonOrder);
                                lesson.setVideoId(jSon.optString("videoID", ""));
                                lesson.setProgress(jSon.optInt("videoLength"));
                                lesson.setVideoName(jSon.optString("videoName"));
                                lesson.setVideoUrl(jSon.optString("videoUrl", ""));
                                list.add(lesson);
                                LearnDb.saveVideo(millId, courseId, lesson);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return list;
    }

    /**
     * Always rebuilds the adapter from videos, unlike refreshVideos, and clears loadingVideos at
     * the end on both branches. That reopens DownloadReceiver even after a failed load.
     */
    final void showVideos() {
        if (videos != null && videos.size() > 0) {
            videoAdapter = new DownloadingAdapter(activity, videos, courseId,
                    downloadManager);
            videoAdapter.setListener(adapterListener);
            videoList.setAdapter(videoAdapter);
        } else {
            ToastUtils.showMessage(activity, "抱歉，获取数据失败，请重试");
            videoList.setAdapter(null);
        }
        loadingVideos = false;
    }

    /**
     * Reuses the existing adapter when there is one, which keeps scroll position and row views. It
     * only builds a new one when none exists yet, and does nothing while videos is null.
     */
    final void refreshVideos() {
        if (videos != null) {
            if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
            } else {
                videoAdapter = new DownloadingAdapter(activity, videos, courseId,
                        downloadManager);
                videoAdapter.setListener(adapterListener);
                videoList.setAdapter(videoAdapter);
            }
        }
    }

    /**
     * Work happens on VideoRecordThread so the UI stays responsive; the progress dialog shown here
     * stays until dismissProgress is called.
     */
    private void pauseAllDownloads() {
        if (videos != null) {
            showProgress("全部暂停处理中...");
            new VideoRecordThread(this).start();
        }
    }

    /**
     * Package-visible so the delete dialog's OK listener can call it; the deletion runs on
     * VideoSyncThread behind a progress dialog.
     */
    final void deleteAllDownloads() {
        if (videos != null) {
            showProgress("全部删除处理中...");
            new VideoSyncThread(this).start();
        }
    }

    /**
     * Any status above 1 is turned into 4, while 0 and 1 stay as they are; for example, a lesson
     * left at 3 after a timeout becomes 4. The list is then redrawn once.
     */
    private void resetErrorStates() {
        if (videos != null) {
            for (Lesson video : videos) {
                if (video.getStatus() > 1) {
                    video.setStatus(4);
                }
            }
            refreshVideos();
        }
    }

    /**
     * Stores the chosen mode on the lesson, builds its URL with the session id, and refuses if
     * PathUtils.isMaking accepts that URL. Otherwise it appends ".zip" to the file name when the
     * URL contains ".zip", and enqueues the lesson. A download record and save path are written
     * only when PathUtils.isMaking accepts the lesson's getUrl().
     */
    final void downloadVideo(Lesson video, String path, int downloadMode) {
        video.setDownloadMode(downloadMode);
        // The download URL depends on the mode, so setDownloadMode has to run before this call.
        String downloadUrl = DownloadUrlHelper.buildDownloadUrl(video, downloadMode, SessionState.getSid());
        if (PathUtils.isMaking(downloadUrl)) {
            ToastUtils.showMessage(activity, "您要下载的文件正在制作中，暂不提供下载！");
        } else {
            if (downloadUrl.contains(".zip")) {
                video.setFileName(video.getFileName() + ".zip");
            } else {
                video.setFileName(video.getFileName());
            }
            video.setDownloadUrl(downloadUrl);
            if (PathUtils.isMaking(video.getUrl())) {
                // Save path layout is base/millId/courseId/videoId, e.g. "/sd/dl" with mill "m1",
                // course "c9" and video "v3" gives "/sd/dl/m1/c9/v3".
                String savePath = path + File.separator + millId
                        + File.separator + courseId + File.separator
                        + video.getVideoId();
                LearnDb.addDownload(millId, courseId, video.getVideoId(),
                        downloadMode, SessionState.getUid(), savePath);
                video.setSavePath(savePath);
            }
            downloadManager.enqueue(video);
        }

    }

    /**
     * Like downloadVideo but for an existing record: it keeps the stored download type and may
     * relocate the save path before enqueueing again.
     */
    final void resumeDownload(Lesson video, String path) {
        // Builds the URL with the download mode stored for the lesson.
        String downloadUrl = DownloadUrlHelper.buildDownloadUrl(video, video.getDownloadType(), SessionState.getSid());
        if (PathUtils.isMaking(downloadUrl)) {
            ToastUtils.showMessage(activity, "您要下载的文件正在制作中，暂不提供下载！");
            DebugMode.log(tag, "启动继续下载时downloadUrl=" + downloadUrl);
        } else {
            if (downloadUrl.contains(".zip")) {
                video.setFileName(video.getFileName() + ".zip");
            } else {
                video.setFileName(video.getFileName());
            }
            String url = video.getUrl();
            // Takes everything before the last slash as the directory to check for space; for
            // "/sd/dl/m1/c9/v3/a.mp4" that is "/sd/dl/m1/c9/v3". A url without any slash makes
            // lastIndexOf return -1, and substring then throws.
            String onSDUrl = url.substring(0, url.lastIndexOf("/"));
            // When StorageHelper reports too little space in the old directory, the download is
            // moved under the given path and LearnDb is updated to match.
            if (!StorageHelper.hasEnoughSpace(onSDUrl, 300)) {
                String savePath = path + File.separator + millId
                        + File.separator + courseId + File.separator
                        + video.getVideoId();
                LearnDb.updateDownloadPath(courseId, video.getVideoId(),
                        SessionState.getUid(), savePath);
                video.setSavePath(savePath);
            }
            video.setDownloadUrl(downloadUrl);
            downloadManager.enqueue(video);
        }

    }

    /**
     * Entry point for "download all". It checks for a running batch and a network first; on mobile
     * data it shows either the wifi-only notice or a confirm dialog. batchDownload is reached
     * directly only on wifi, and otherwise only through the dialog's listener.
     */
    private void downloadAll() {
        if (batchDownloading || videos == null) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (!NetworkUtils.isWifiConnected(activity)) {
                if (DownloadConfig.isWifiOnly()) {
                    showWifiTip();
                } else {
                    ExitDialog muchDialog = new ExitDialog(activity);
                    muchDialog.show();
                    ExitDialog.ExitDialogLayout contentView = muchDialog
                            .getContentView();
                    // The text is the 3-character heading, a newline, and the body.
                    String text = "请确认" + "\n"
                            + "您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
                    SpannableString spanString = new SpannableString(text);
                    // The heading gets 18dp for characters 0..3, and the body 12dp from index 4 to
                    // the end, skipping the newline at index 3.
                    spanString.setSpan(new AbsoluteSizeSpan(18, true), 0,
                            "请确认".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new AbsoluteSizeSpan(12, true),
                            "请确认".length() + 1, text.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentView.title.setText(spanString);
                    // The buttons are swapped on purpose: "ok" carries the cancel label and
                    // VideoDialogCancelListener, while "cancel" carries "continue on mobile data"
                    // and VideoDialogConfirmListener.
                    contentView.ok.setText("取消");
                    contentView.cancel.setText("继续用流量下载");
                    contentView.ok
                            .setOnClickListener(new VideoDialogCancelListener(this,muchDialog));
                    contentView.cancel
                            .setOnClickListener(new VideoDialogConfirmListener(this,muchDialog));
                }
                return;
            }
            batchDownload();
        } else {
            ToastUtils.showMessage(activity, "请连接网络");
        }
    }

    /**
     * No batch starts when DownloadPathHelper returns an empty path, and batchDownloading then
     * stays false. Otherwise the flag is set before the thread starts, so downloadAll rejects
     * re-entry at once.
     */
    final void batchDownload() {
        String path = DownloadPathHelper.getBatchDownloadPath(activity);
        if (PathUtils.isNotEmpty(path)) {
            batchDownloading = true;
            showProgress("批量下载处理中...");
            new VideoDownloadThread(this, path).start();
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // The row is fetched through the adapter view, so header rows or non-Lesson items are
        // ignored by the instanceof check.
        Object obj = parent.getItemAtPosition(position);
        if (obj != null && obj instanceof Lesson) {
            Lesson video = (Lesson) obj;
            final DownloadIndex index = new DownloadIndex(courseId, video.getVideoId());
            // The delete dialog is only shown for lessons with a download record; the index built
            // above is passed to VideoStopListener so it can stop the matching task.
            if (LearnDb.hasDownloadRecord(courseId, video.getVideoId())) {
                DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(activity);
                deleteDialog.show();
                DeleteConfirmDialog.DialogContentView contentView = deleteDialog
                        .getContentView();
                contentView.cancel
                        .setOnClickListener(new VideoCancelDialogListener(this,deleteDialog));
                contentView.ok.setOnClickListener(new VideoStopListener(this,deleteDialog,index,video));
            }
        }
        // Returns true in every case, so a long press never also fires onItemClick.
        return true;
    }

    /**
     * Index into videos of the last tapped row; startPlayer passes it as "index" so the player
     * starts at that lesson.
     */
    private int selectedIndex;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        dismissPopup();
        Lesson item = (Lesson) parent.getItemAtPosition(position);
        if (item != null) {
            // The list position is shifted by one before indexing videos; tapping position 3 plays
            // videos.get(2).
            selectedIndex = position - 1;
            /* 下载过就直接播放 */
            String videoId = "";
            if (videos != null && !videos.isEmpty()) {
                Lesson lesson = videos.get(selectedIndex);
                videoId = lesson.getVideoId();
            }
            // A lesson that is fully downloaded plays even offline. Otherwise a network is
            // required, and on mobile data playback is blocked when the play-check preference is
            // on.
            if (LearnDb.isDownloadFinished(courseId, videoId)) {
                startPlayer();
            } else {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // 非wifi状态下是否播放视频
                    if (!NetworkUtils.isWifiConnected(activity)
                            && CoursePreferences.getInstance().isPlayCheck()) {
                        ToastUtils.showMessage(activity,
                                R.string.global_please_use_wifi);
                    } else {
                        startPlayer();
                    }
                } else {
                    ToastUtils.showMessage(activity, "请连接网络");
                }
            }
        }

    }

    /**
     * The whole videos list is passed as a Serializable along with the selected index and the
     * course ids, so the player can move between lessons without reloading them.
     */
    private void startPlayer() {
        Intent intent = new Intent(this, PlayerController.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", selectedIndex);
        bundle.putString("millID", millId);
        bundle.putString("courseID", courseId);
        bundle.putString("courseName", courseName);
        bundle.putSerializable("videos", videos);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows a notice-only dialog: the second button is hidden and the remaining one only
     * acknowledges. The sizes are split the same way as in downloadAll, 18dp for the heading and
     * 12dp for the body.
     */
    final void showWifiTip() {
        ExitDialog muchDialog = new ExitDialog(activity);
        muchDialog.show();
        ExitDialog.ExitDialogLayout contentView = muchDialog.getContentView();
        String text = "请确认" + "\n"
                + "为节省流量费用，系统设置了仅在wifi环境下下载，如需用流量下载，请到“我的”-“设置”-“下载设置”中进行调整。";
        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(new AbsoluteSizeSpan(18, true), 0,
                "请确认".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(12, true), "请确认".length() + 1,
                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.title.setText(spanString);
        contentView.cancel.setText("知道了");
        contentView.ok.setVisibility(View.GONE);
        DebugMode.log(tag, "checkAvalilableDownloadPath中网络设置不对");
    }

    /**
     * Linear search that builds a DownloadIndex for each lesson and compares with equals. Returns
     * the first match, or null when no lesson has that course and video id. The caller must ensure
     * videos is not null.
     */
    private Lesson findVideoByIndex(DownloadIndex index) {
        int position = -1;
        for (int i = 0, size = videos.size(); i < size; i++) {
            Lesson lesson = videos.get(i);
            DownloadIndex lessonIndex = new DownloadIndex(courseId, lesson.getVideoId());
            if (lessonIndex.equals(index)) {
                position = i;
                break;
            }
        }

        return position != -1 ? videos.get(position) : null;
    }

    /**
     * The field is cleared only when the window was actually showing, and togglePopup and the back
     * handling test the field for null.
     */
    final void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 根据当前状态打开或关闭popup window
     */
    private void togglePopup() {
        // A fresh popup is inflated on each opening and every menu button routes to onClick. It is
        // anchored under the title layout and fills the screen, so the backLayout area acts as a
        // tap-outside target.
        if (popupWindow == null) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(R.layout.course_download_setting_dialog, null);

            RelativeLayout topLayout = (RelativeLayout) layout
                    .findViewById(R.id.backLayout);
            topLayout.setOnClickListener(this);

            TextView down = (TextView) layout
                    .findViewById(R.id.download_all_button);
            down.setOnClickListener(this);

            TextView pause = (TextView) layout
                    .findViewById(R.id.download_pause_button);
            pause.setOnClickListener(this);

            TextView deleteBtn = (TextView) layout
                    .findViewById(R.id.download_delete_button);
            deleteBtn.setOnClickListener(this);

            TextView setting = (TextView) layout
                    .findViewById(R.id.download_setting_button);
            setting.setOnClickListener(this);

            popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT, false);
            layout.setVisibility(View.VISIBLE);
            popupWindow.setContentView(layout);
            popupWindow.showAsDropDown(findViewById(R.id.tittleLayout));
        } else {
            dismissPopup();
        }
    }

    /**
     * Any touch the activity itself receives closes the menu before normal handling goes on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismissPopup();
        return super.onTouchEvent(event);
    }

    /**
     * A new dialog is created for each call and replaces the field, so only the most recent one
     * can be closed by dismissProgress. Nothing is shown when the activity is finishing.
     */
    public void showProgress(String text) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                progressDialog = LoadingDialog.create(activity);
                progressDialog.setMessage(text);
                progressDialog.show();
            }
        }
    }

    /**
     * Safe to call when no dialog is showing; the field is nulled so a second call does nothing.
     */
    public void dismissProgress() {
        if (activity != null) {
            if (progressDialog != null && !activity.isFinishing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is always consumed: it closes an open menu first and leaves the screen only when no
        // menu exists. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow != null) {
                dismissPopup();
            } else {
                finish();
                overridePendingTransition(R.anim.course_major_anim,
                        R.anim.course_activity_left_out);
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Drops queued requests tagged with this activity and clears loadingVideos, so
     * DownloadReceiver is not left blocked by a load that will never finish.
     */
    @Override
    protected void cancelRequests() {
        BaseApplication.getInstance().cancelPendingRequests(tag);
        loadingVideos = false;
        dismissPopup();
    }

    /**
     * Callbacks from the download manager: the three size and completion methods write straight to
     * the download table, keyed by course id and video id. onFileDownloaded post-processes the
     * saved file, and isWifiRequired tells the manager whether to hold back.
     */
    private class DownloadStateListener implements DownloadListener {

        @Override
        public void onProgress(DownloadIndex downloadIndex, int downloadSize) {
            Object[] args = {downloadSize, downloadIndex.getCourseId(), downloadIndex.getVideoId()};
            CourseDatabase db = CourseDatabase.getInstance();
            db.execSQL("update download set downloadSize = ? where courseID = ? and videoID = ?", args);
        }

        @Override
        public void onSizeUpdate(DownloadIndex downloadIndex, int size) {
            Object[] args = {size, downloadIndex.getCourseId(), downloadIndex.getVideoId()};
            CourseDatabase db = CourseDatabase.getInstance();
            db.execSQL("update download set size = ? where courseID = ? and videoID = ?", args);
        }

        @Override
        public void onDownloadComplete(DownloadIndex downloadIndex) {
            Object[] args = {downloadIndex.getCourseId(), downloadIndex.getVideoId()};
            CourseDatabase db = CourseDatabase.getInstance();
            // Copies size into downloadSize in SQL, so the stored progress reads complete even if
            // the last progress update was missed.
            db.execSQL("update download set downloadSize = size,isDownload = 1 where courseID = ? and videoID = ?", args);
        }

        /**
         * The return value is the failure flag: it starts at true and becomes false only after the
         * non-zip file has been fully processed.
         */
        @Override
        public boolean onFileDownloaded(File file, DownloadIndex index) {
            boolean failed = true;

            if (file.getName().contains(".zip")) {
                DebugMode.log(tag, "下载完成，下载的是zip需要解压");

            } else {
                // 非zip文件：解密为视频文件
                DebugMode.log(tag, "下载完成，下载的不是zip需要处理");
                // PaperDownloader is created with the lesson's index and the file's directory;
                // only its construction is done here.
                new PaperDownloader(getApplicationContext(), index, file
                        .getParentFile().getPath());
                // The output is written next to the download as videofile.dat, so a failed pass
                // never leaves a partial videofile.mp4.
                File videoFile = new File(file.getParent(),
                        "videofile.dat");
                try {
                    InputStream input = new FileInputStream(file);
                    FileCipher.decryptToFile(input, videoFile, KeyUtil.getKey(getApplicationContext()));
                    input.close();
                    // The downloaded source file is deleted only after decryptToFile returned. The
                    // rename result is not checked, so a failed rename still counts as success.
                    FileUtils.delete(file.getAbsolutePath());
                    // 把文件改成真实的视频文件名
                    File mFile = videoFile;
                    mFile.renameTo(new File(file.getParent(),
                            "videofile.mp4"));
                    failed = false;
                } catch (Exception e) {
                    DebugMode.log(tag, "加密解密失败");
                    e.printStackTrace();
                }

            }

            return failed;
        }

        @Override
        public boolean isWifiRequired() {
            boolean can = true;
            if (!NetworkUtils.isWifiConnected(getApplicationContext())
                    && DownloadConfig.isWifiOnly()) {
                can = false;
            }
            return !can;
        }

    }

    /**
     * Applies "downloadUpdate" broadcasts to the in-memory lessons and redraws the list. cmd 0
     * applies to the whole list, while every other cmd needs a downloadIndex that matches a lesson
     * in videos, or the broadcast is dropped. The toast is kept so repeated low-space errors reuse
     * one toast instead of stacking new ones.
     */
    public class DownloadReceiver extends BroadcastReceiver {
        private Toast toast;

        @Override
        public void onReceive(Context context, Intent intent) {
            // While videos is being replaced, updates would land on lessons about to be discarded,
            // so they are skipped.
            if (loadingVideos) {
                return;
            }

            // A broadcast without "cmd" reads as -1 and is therefore handled as an error report.
            int cmd = intent.getIntExtra("cmd", -1);
            DownloadIndex index = (DownloadIndex) intent
                    .getSerializableExtra("downloadIndex");
            // Refreshes the manager reference on each broadcast so it tracks the instance the
            // holder currently gives out.
            downloadManager = DownloadManagerHolder.getInstance();
            Lesson video = null;
            if (cmd != 0) {
                if (index == null || videos == null || videos.isEmpty()) {
                    return;
                } else {
                    video = findVideoByIndex(index);
                    if (video == null) {
                        return;
                    }
                }
            }
            switch (cmd) {
                case 0: {
                    // cmd 0 adds a network warning when offline, then moves every lesson in an
                    // error or paused state to status 4 through resetErrorStates.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showMessage(context, "网络异常，取消全部下载");
                    }
                    resetErrorStates();
                    break;
                }
                case 5: {
                    if (updateProgress) {
                        int downloadSize = intent.getIntExtra("downloadSize", 0);
                        int size = intent.getIntExtra("size", 0);
                        int percent = intent.getIntExtra("percent", 0);
                        // Sizes and percent come straight from the broadcast; missing extras read
                        // as 0, so a bare cmd 5 resets the row's progress to zero.
                        video.setDownloadSize(downloadSize);
                        video.setSize(size);
                        video.setPercent(percent);
                        refreshVideos();
                    }
                    break;
                }
                case 8: {
                    // On completion the row is shown as full by copying size into downloadSize,
                    // and the final save path is reread from LearnDb.
                    video.setDownloadSize(video.getSize());
                    video.setStatus(1);
                    String path = LearnDb.getDownloadPath(courseId, video.getVideoId());
                    video.setSavePath(path);
                    refreshVideos();
                    break;
                }
                case -1: {
                    // The error type comes from a serializable Integer extra and is unboxed to int
                    // before the switch.
                    int errType = (Integer) intent
                            .getSerializableExtra("errorType");
                    switch (errType) {
                        // A timeout sets status 3, while every other error type, known or not,
                        // sets status 4; resetErrorStates later folds 3 into 4 as well.
                        case DownloadTask.ERROR_TIMEOUT: {
                            ToastUtils.showMessage(context, "下载超时");
                            video.setStatus(3);
                            break;
                        }
                        case DownloadTask.ERROR_EMPTY: {
                            ToastUtils.showMessage(context, "下载地址或存储路径为空");
                            video.setStatus(4);
                            break;
                        }
                        case DownloadTask.ERROR_SPACE: {
                            // The low-space toast appears only when StorageHelper also reports low
                            // storage; otherwise the status changes without a message.
                            if (StorageHelper.isStorageLow()) {
                                if (toast == null) {
                                    toast = Toast.makeText(context,
                                            "默认下载路径所在SD卡空间不足",
                                            Toast.LENGTH_SHORT);
                                } else {
                                    toast.setText("默认下载路径所在SD卡空间不足");
                                }
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                            video.setStatus(4);
                            break;
                        }
                        case DownloadTask.ERROR_FAILED: {
                            ToastUtils.showMessage(context, "下载失败");
                            video.setStatus(4);
                            break;
                        }
                        case DownloadTask.ERROR_FILE: {
                            ToastUtils.showMessage(context, "下载完成处理异常");
                            video.setStatus(4);
                            break;
                        }
                        default:
                            video.setStatus(4);
                            break;
                    }
                    // One redraw after the status change, whichever error branch ran.
                    refreshVideos();
                    break;
                }
                default:
                    break;
            }
        }
    }

}
