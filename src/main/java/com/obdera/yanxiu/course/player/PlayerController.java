/*
 * Runs the course player screen: it reads the lesson list and course identifiers from the
 * launching intent, builds a PlaylistNavigator over them, picks VideoPlayer or VideoPlayerView as
 * the Player from configuration, a debug switch and CPU support, and wires the controls, popups
 * and touch gestures back into that player. Each call to onPlaybackTick while the player is
 * playing counts one studied second, moves the seek bar and may trigger a point test.
 * saveStudyRecord and saveProgress turn that state into stored records on pause, navigation, back
 * key and exit. Downloads go through a DownloadManager whose DownloadCallback writes sizes into
 * the download table, while DownloadReceiver listens for local broadcasts and updates the download
 * status of the matching Lesson.
 */
package com.obdera.yanxiu.course.player;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseplayer.BasePlayerActivity;
import com.obdera.baseplayer.listener.IPlayerCallback;
import com.obdera.chinaacc.lplayer.utils.CPUUtils;
import com.obdera.classroom.cdelplayer.PaperSetting;
import com.obdera.classroom.cdelplayer.Player;
import com.obdera.classroom.cdelplayer.paper.PaperListener;
import com.obdera.classroom.cdelplayer.paper.StudyRecord;
import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadUrlHelper;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.common.log.Logger;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadListener;
import com.obdera.download.down.DownloadManager;
import com.obdera.download.down.DownloadManagerHolder;
import com.obdera.download.down.DownloadTask;
import com.obdera.frame.config.CacheConfig;
import com.obdera.frame.crypto.FileCipher;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.KeyUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.StorageHelper;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.adapter.VideoListAdapter;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.data.CourseDatabase;
import com.obdera.yanxiu.course.data.ExitDialog;
import com.obdera.yanxiu.course.data.LearnDb;
import com.obdera.yanxiu.course.data.PaperDownloader;
import com.obdera.yanxiu.course.player.playlist.PlaylistNavigator;
import com.obdera.yanxiu.course.player.pointtest.PointTestCallback;
import com.obdera.yanxiu.course.player.pointtest.PointTestController;
import com.obdera.yanxiu.course.player.service.StudyActionDb;
import com.obdera.yanxiu.course.player.service.StudyRecordHelper;
import com.obdera.yanxiu.course.player.service.SyncService;
import com.obdera.yanxiu.course.player.utils.Buffer;
import com.obdera.yanxiu.course.player.utils.PanelAnimator;
import com.obdera.yanxiu.course.player.utils.ShakeListener;
import com.obdera.yanxiu.course.player.utils.TimeUtils;
import com.obdera.yanxiu.course.player.view.ExitConfirmDialog;
import com.obdera.yanxiu.course.player.view.OptionPopup;
import com.obdera.yanxiu.course.player.view.SizePopup;
import com.obdera.yanxiu.course.player.view.SpeedPopup;
import com.obdera.yanxiu.course.player.view.TipToast;
import com.obdera.yanxiu.phone.config.DebugConfig;
import com.obdera.yanxiu.phone.ui.SplashActivity;
import com.obdera.yanxiu.phone.session.SessionState;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

/**
 * Fields used here but not declared, such as surfaceView, surfaceHolder, handler, trackSeekBar,
 * progressTextView, playButton, lockImage, controlsShowing, videoMode, touchState, properties and
 * context, come from BasePlayerActivity; findViews and setupPlayer fill the view and player ones.
 */
public class PlayerController extends BasePlayerActivity {
    private View volumeBrightnessOverlay;
    private ImageView operationBgImage;
    private TextView fastForwardText;
    private LocalBroadcastManager localBroadcastManager;
    private DownloadReceiver downloadReceiver;
    private IntentFilter downloadFilter;
    private Button bgColorButton;
    private Button fontSizeButton;
    TextView sysTimeText;
    private TextView batteryText;
    private ImageView batteryImage;
    private BatteryReceiver batteryReceiver;
    private LinearLayout videoLayout;
    private ImageView fullScreenButton;
    private Button videoSettingButton;
    private RelativeLayout titleLayout;
    private LinearLayout controlLayout;
    private LinearLayout toolsLayout;
    private TextView faqButton;
    private TextView titleNameText;
    private RelativeLayout paperLayout;
    private FrameLayout noteLayout;
    private Button paperButton;
    private TextView titleTextView;
    /**
     * Target position in milliseconds computed by seekByGesture; onGestureEnd commits it only when
     * it is above zero and then sets it back to 0, so a target of exactly 0 is treated as no seek.
     */
    private int seekTargetPosition;
    private IPlayerCallback playerListener;
    private String logTag = "PlayController";
    ShakeListener statusMonitor;
    boolean touchLocked = false;
    protected boolean autoPlay = true;
    /**
     * Last known playback position in whole seconds, refreshed by updateCurrentSecond and written
     * as the play position of each study record.
     */
    private int currentSecond = 0;
    protected ArrayList<Lesson> videoList;
    String courseId;
    private String cwareId;
    private String cwId;
    /**
     * Starting lesson index; readIntentExtras overwrites it from the "index" extra before
     * initComponents builds the PlaylistNavigator from it.
     */
    protected int videoIndex = 1;
    protected String videoUrl = "";
    /**
     * Slot 0 holds the first volume percentage seen, slot 1 the latest; -1 in slot 0 means nothing
     * has been recorded yet, so the next onVolumeChange fills both slots.
     */
    private int[] volumeRange = new int[]{-1, -1};
    private int[] brightnessRange = new int[]{-1, -1};
    private double[] scaleRange = new double[]{-1, -1};
    private PanelAnimator controlsHider;
    /**
     * Player position captured at the start of a seek gesture, -1 between gestures; resetGesture
     * puts -1 back so the next gesture captures a fresh start point.
     */
    private int seekStartPosition = -1;
    private boolean useCdelPlayer;
    /**
     * Seconds counted while playing since the last saveStudyRecord; a record is written only when
     * this is above zero, and it is reset to 0 after writing so the same seconds are not stored
     * twice.
     */
    private int studySeconds = 0;
    private String millId;
    private String cwareUrl;
    /**
     * Runs the ClockTask scheduled by startClock every 1000 ms; onDestroy cancels it.
     */
    Timer timer = new Timer();
    private String courseName;
    private String className;

    /**
     * Built lazily by showExitDialog and set back to null by dismissExitDialog, so a dismissed
     * dialog is replaced by a new instance the next time it is shown.
     */
    private ExitConfirmDialog exitDialog;
    Dialog promptDialog = null;
    LinearLayout videoListLayout;
    Button translucentButton;
    private TextView videoListButton;
    private TextView downloadButton;
    SizePopup sizePopup;
    OptionPopup optionPopup;
    private SpeedPopup speedSelectPopup;
    VideoListAdapter videoListAdapter;
    ListView videoListView;
    DownloadManager downloadManager;
    ImageView helpImage;
    Buffer loadingView;
    private FrameLayout volumeBrightnessLayout;
    private TextView volumeBrightnessInfo;
    private TextView volumeBrightnessValue;
    Player player;
    PointTestController pointTestManager;

    PlaylistNavigator videoManager;
    StudyRecordHelper studyRecorder;

    /**
     * Each listener object is created once per activity and receives this controller;
     * bindClickListeners attaches the view listeners, while the popups, exit dialog, point test
     * controller and shake monitor receive theirs when they are built.
     */
    private View.OnClickListener lockClickListener = new LockClickListener(this);
    private View.OnClickListener fullScreenClickListener = new ControllerActionListener(this);
    private View.OnClickListener bgColorClickListener = new SpeedDialogToggleListener(this);
    private View.OnClickListener fontSizeClickListener = new SecondDialogToggleListener(this);
    private View.OnClickListener videoSettingClickListener = new OpenSettingsListener(this);
    private View.OnClickListener optionClickListener = new OptionClickListener(this);
    private View.OnClickListener sizeClickListener = new SizeClickListener(this);
    private View.OnClickListener videoListClickListener = new PanelToggleListener(this);
    private View.OnClickListener faqClickListener = new EventClickListener(this);
    private View.OnClickListener downloadClickListener = new DownloadClickListener(this);
    private AdapterView.OnItemClickListener videoItemClickListener = new EpisodeItemClickListener(this);
    private View.OnClickListener paperClickListener = new PlayClickListener(this);
    private View.OnClickListener translucentClickListener = new HidePanelClickListener(this);
    private View.OnClickListener playerShowToolClickListener = new ReloadClickListener(this);
    private PaperListener paperListener = new EmptyPaperListener(this);
    private PointTestCallback pointTestListener = new PointTestListener(this);
    private View.OnClickListener exitDialogClickListener = new DialogClickListener(this);
    ShakeListener.ShakeCallback shakeCallback = new OrientationCallback(this);
    private View.OnClickListener speedSelectClickListener = new SpeedClickListener(this);

    @Override
    protected void setupPlayer() {

        // initComponents must run before the rest: it creates the broadcast manager that
        // registerDownloadReceiver uses and the PlaylistNavigator that the adapter and title below
        // read.
        initComponents();
        // The shared ShakeListener reports to shakeCallback; onDestroy stops it again.
        statusMonitor = ShakeListener.getInstance(context);
        statusMonitor.setCallback(shakeCallback);
        statusMonitor.start();
        bindClickListeners();
        startClock();
        registerBatteryReceiver();
        registerDownloadReceiver();
        showHelpIfNeeded();
        // The handler has to exist before anything posts the delayed control-hide message (code
        // 131072) used by toggleControls and hideControlsDelayed.
        initHandler();
        titleNameText.setText(courseName);  // 显示 课程名
        // The list adapter shows the navigator's items, so the playlist panel and the navigator
        // work on the same lesson objects.
        videoListAdapter = new VideoListAdapter(context, videoManager.getItems());
        videoListView.setAdapter(videoListAdapter);
        titleTextView.setText(videoManager.getCurrent().getName());  // 显示视频名

        // LearnDb gives the media type of a finished download of this video, -1 when there is none.
        // A finished download plays from its file: lesson status 1.
        int type = LearnDb.getDownloadMediaType(cwareId, videoManager.getTitle());
        // The index argument is 0 here, the same value every caller in this class passes to play.
        videoManager.play(type == -1 ? -1 : 1, 0);

        // 根据类型切换视频或讲义布局
        if (videoManager.getOrder() == 0) {

            applyVideoLayout();
        } else {

            applyPaperLayout();
        }

        // The callback is created before the player so it can be attached at the end of this
        // method and used by the surface callbacks.
        playerListener = new ControllerCallback(this);

        // PanelAnimator，动画隐藏控制栏
        controlsHider.setViews(titleLayout, toolsLayout, controlLayout);
        // 按配置和CPU支持情况选择播放器
        if (properties.getProperty("hasCdelPlayer").equals("false")) {
            // With no cdel player configured, the system-backed VideoPlayer is used and the speed
            // button is hidden; onSpeedClick only opens the speed popup for the other player
            // class.
            useCdelPlayer = false;
            // Below API level 11 the surface type has to be set to push buffers for media
            // playback; later versions set it automatically.
            if (Build.VERSION.SDK_INT < 11) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            player = new VideoPlayer(context, 0, videoManager);
            speedButton.setVisibility(View.GONE);
        } else {
            // A debug switch can force the system player even when the cdel player is configured.
            if (DebugConfig.getInstance().isSystemPlayer()) {
                useCdelPlayer = false;
                if (Build.VERSION.SDK_INT < 11) {
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                player = new VideoPlayer(context, 0, videoManager);
            } else {
                if (CPUUtils.isCdelPlayerSupport()) {
                    useCdelPlayer = true;
                    // A negative debug pixel format lets CPUUtils pick the surface format; 1
                    // selects RGBA_8888 and any other non-negative value RGB_565.
                    if (DebugConfig.getInstance().getPixelFormat() < 0) {
                        CPUUtils.setPixelFormat(surfaceHolder);
                    } else {
                        surfaceHolder.setFormat(
                                DebugConfig.getInstance().getPixelFormat() == 1 ? PixelFormat.RGBA_8888
                                        : PixelFormat.RGB_565);
                    }

                    player = new VideoPlayerView(context, 0, videoManager);
                    // Only the VideoPlayerView branch reads a player mode from the debug
                    // configuration.
                    playerMode = DebugConfig.getInstance().getPlayerMode();
                } else {
                    useCdelPlayer = false;
                    if (Build.VERSION.SDK_INT < 11) {
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    }
                    player = new VideoPlayer(context, 0, videoManager);
                }

            }
        }

        helpImage.setOnClickListener(new HideViewClickListener(this));
        // basePlayer gives BasePlayerActivity its own reference to the same player object.
        basePlayer = player;
        player.setPlayerCallback(playerListener);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.player_layout);
    }

    @Override
    protected void onStart() {
        Logger.info(logTag, "onStart");
        // resumePlayback acts only on a prepared player, so on the first start, before any video
        // is loaded, it does nothing.
        resumePlayback();
        super.onStart();
    }

    @Override
    protected void onResume() {
        Logger.info(logTag, "onResume");
        // The shared instance from DownloadManagerHolder replaces the one built in initComponents
        // each time the activity resumes.
        downloadManager = DownloadManagerHolder.getInstance();
        // Registration here pairs with the unregisterReceiver call in onPause.
        registerDownloadReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.info(logTag, "onPause");
        // Progress is saved only for a prepared player; the study record is saved in any case
        // because saveStudyRecord has its own zero check.
        if (player.isPrepared()) {
            saveProgress();
        }
        saveStudyRecord();
        localBroadcastManager.unregisterReceiver(downloadReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Logger.info(logTag, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.info(logTag, "onDestroy");
        // The last counted seconds are written before SyncService is started; any exception from
        // starting the service is swallowed so the remaining teardown still runs.
        saveStudyRecord();
        try {
            startService(new Intent(this, SyncService.class));
        } catch (Exception e) {
        }
        // Release the player, stop the shake monitor, and after the base teardown drop the battery
        // receiver and cancel the clock timer so ClockTask stops firing.
        player.release();
        statusMonitor.stop();
        super.onDestroy();
        unregisterBatteryReceiver();
        timer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 with result 1 seeks to the "position" extra (0 when missing), moves the seek
        // bar to it, starts playback and toggles the control panels.
        if ((requestCode == 0) && (resultCode == 1)) {
            Logger.debug(logTag, "position=" + data.getIntExtra("position", 0));
            player.seekTo(data.getIntExtra("position", 0));
            updateSeekBar(data.getIntExtra("position", 0));
            togglePlay();
            toggleControls();
        }
        // Request code 4097 clears the player's suspended state whatever the result code.
        if (requestCode == 4097 && player != null) {
            player.setSuspended(false);
        }

        if ((requestCode == 131074) && (resultCode == 131075)) {
            finish();
        }
    }

    // 动态注册下载广播接收器
    private void registerDownloadReceiver() {
        // The receiver and filter are built once; later calls register the same pair again,
        // matching the unregister in each onPause.
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            downloadFilter = new IntentFilter();
            downloadFilter.addAction("com.obdera.frame.downloadUpdate");
            localBroadcastManager.registerReceiver(downloadReceiver, downloadFilter);
        } else {
            localBroadcastManager.registerReceiver(downloadReceiver, downloadFilter);
        }
    }

    // 保存学习记录
    final void saveStudyRecord() {
        // Nothing is stored unless at least one second was counted since the last save.
        if (studySeconds > 0) {
            Hashtable<String, StudyRecord> studyActions = new Hashtable<String, StudyRecord>();
            StudyRecord studyAction = new StudyRecord();
            studyAction.millId = millId;
            studyAction.courseId = cwareId;
            studyAction.duration = "" + studySeconds;
            // Each call stores one StudyRecord under a fresh random UUID key; the duration is the
            // decimal string of studySeconds, so 95 counted seconds are stored as "95".
            String actionId = UUID.randomUUID().toString();
            studyAction.studyTime = DateUtil.format(new Date());
            studyAction.uid = SessionState.getUid();
            studyAction.videoId = videoManager.getCurrent().getVideoId();
            TimeUtils.formatHms(currentSecond);
            // The play position comes from currentSecond, the last value set by
            // updateCurrentSecond, not from the player directly.
            studyAction.playPosition = TimeUtils.formatHms(currentSecond);
            studyActions.put(actionId, studyAction);
            if (studyActions != null) {
                StudyActionDb.saveAll(studyActions);
                Logger.info(logTag, "生成学习行为数据" + studyActions.toString());
            }
            // Resetting here makes consecutive calls (pauseVideo followed by onPause, for example)
            // store the counted seconds only once.
            studySeconds = 0;
        }
    }

    private void initComponents() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The recorder is keyed by uid, millId, cwareId and courseName, so readIntentExtras must
        // have run before this method.
        studyRecorder = new StudyRecordHelper(context, SessionState.getUid(), millId, cwareId, courseName);

        controlsHider = new PanelAnimator();
        // The navigator starts at videoIndex within videoList; both come from the intent extras.
        videoManager = new PlaylistNavigator(videoIndex, videoList);

        // 根据是否加密，设置manager的缓存类型
        int type = DownloadConfig.isEncrypt() ? 4 : 2;
        // Cache type 4 is used when downloads are encrypted, 2 otherwise; the DownloadCallback
        // below receives this manager's progress and file events.
        downloadManager = new DownloadManager(context, type, SplashActivity.class, new DownloadCallback());

        // className is read from the "cName" extra.
        className = getIntent().getStringExtra("cName");
    }

    protected void initHandler() {
        handler = new PlayerHandler2(this);
    }

    @Override
    protected void findViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        paperButton = (Button) findViewById(R.id.paper_btn);
        paperButton.setVisibility(View.GONE); // hide paperButton
        paperLayout = (RelativeLayout) findViewById(R.id.paperLayout);
        noteLayout = (FrameLayout) findViewById(R.id.noteRelative);
        paperView = (LinearLayout) findViewById(R.id.paperView);
        videoListButton = (TextView) findViewById(R.id.videolist_btn);
        downloadButton = (TextView) findViewById(R.id.download_btn);
        faqButton = (TextView) findViewById(R.id.faq_btn);
        faqButton.setVisibility(View.GONE);
        trackSeekBar = (SeekBar) findViewById(R.id.trackSeekbar);
        progressTextView = (TextView) findViewById(R.id.progressTextView);
        titleNameText = (TextView) findViewById(R.id.titleName);
        videoListLayout = (LinearLayout) findViewById(R.id.videoListLayout);
        translucentButton = (Button) findViewById(R.id.translucentButton);
        videoListView = (ListView) findViewById(R.id.videoListView);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
        toolsLayout = (LinearLayout) findViewById(R.id.tools_layout);
        helpImage = (ImageView) findViewById(R.id.helpImageView);
        volumeBrightnessOverlay = findViewById(R.id.operation_volume_brightness);
        operationBgImage = (ImageView) findViewById(R.id.operation_bg);
        fastForwardText = (TextView) findViewById(R.id.fast_textview);
        loadingView = (Buffer) findViewById(R.id.loadingView2);
        speedButton = findViewById(R.id.speed_btn);
        playButton = findViewById(R.id.playButton);
        previousButton = findViewById(R.id.previousButton);
        nextButton = findViewById(R.id.nextButton);
        backButton = findViewById(R.id.backButton);
        // Enlarges the back button's touch area with 80 on each side, making the small icon easier
        // to hit.
        PhoneUtil.expandTouchArea(backButton, 80, 80, 80, 80);
        showToolButton = findViewById(R.id.player_show_tool);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        sysTimeText = (TextView) findViewById(R.id.sysTimeText);
        batteryText = (TextView) findViewById(R.id.sysBatteryText);
        batteryImage = (ImageView) findViewById(R.id.sysBatteryImageView);
        videoLayout = (LinearLayout) findViewById(R.id.video_layout);
        fullScreenButton = (ImageView) findViewById(R.id.video_full);
        videoSettingButton = (Button) findViewById(R.id.video_setting);
        videoSettingButton.setVisibility(View.GONE);//隐藏视频设置
        lockImage = (ImageView) findViewById(R.id.imageLock);
        volumeBrightnessLayout = (FrameLayout) findViewById(R.id.player_operation_volume_brightness);
        volumeBrightnessInfo = (TextView) findViewById(R.id.player_txt_info);
        volumeBrightnessValue = (TextView) findViewById(R.id.player_txt_value);
        bgColorButton = (Button) findViewById(R.id.jiangyi_setting);
        bgColorButton.setBackgroundColor(Color.parseColor(PaperSetting.getBackgroundColor()));// 设置背景颜色
        fontSizeButton = (Button) findViewById(R.id.zihao_setting);
        fontSizeButton.setText(SizePopup.getSizeText()); // 设置字号文字
    }

    private void showHelpIfNeeded() {
        // The help overlay is shown only while the stored help count is 0.
        if (DebugConfig.getInstance().getHelpCount() == 0) {
            helpImage.setVisibility(View.VISIBLE);
        }
    }

    protected void bindClickListeners() {
        paperButton.setOnClickListener(paperClickListener);
        videoListButton.setOnClickListener(videoListClickListener);
        faqButton.setOnClickListener(faqClickListener);
        downloadButton.setOnClickListener(downloadClickListener);
        videoListView.setOnItemClickListener(videoItemClickListener);
        translucentButton.setOnClickListener(translucentClickListener);
        showToolButton.setOnClickListener(playerShowToolClickListener);
        fullScreenButton.setOnClickListener(fullScreenClickListener);
        videoSettingButton.setOnClickListener(videoSettingClickListener);
        lockImage.setOnClickListener(lockClickListener);
        bgColorButton.setOnClickListener(bgColorClickListener);
        fontSizeButton.setOnClickListener(fontSizeClickListener);
    }

    /**
     * 通知播放状态
     */

    protected void reportPlayStatus() {
        // The video ID posted here is the navigator's title, the same value used as the LearnDb
        // key elsewhere in this class.
        String vid = videoManager.getTitle();
        //获取当前时间
        String ptime = DateUtil.format(new Date());
        //pkey=MD5（cwID+videoID+ptime+PERSONAL_KEY）
        String pkeySource = (cwareId + vid + ptime + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY"));
        String pkey = HashUtil.hash(pkeySource);

        Map<String, String> map = new HashMap<String, String>();
        map.put("cwID", cwareId);
        map.put("videoID", vid);
        map.put("ptime", ptime);
        map.put("pkey", pkey);
        // The endpoint is the "classxapi" property joined with the "tzzj_kcjy" property from the
        // base configuration.
        String url = BaseConfig.getInstance().getConfig()
                .getProperty("classxapi") + BaseConfig.getInstance().getConfig()
                .getProperty("tzzj_kcjy");
        StringUtil.postParams(url, map);
        // After posting, the paper settings are refreshed and the background colour read again.
        PaperSetting.refresh();
        PaperSetting.getBackgroundColor();
    }

    /**
     * 显示字体大小弹窗
     */
    final void showSizePopup() {
        // The popup is built lazily and reused until dismissSizePopup clears it.
        if (sizePopup == null) {
            sizePopup = new SizePopup(context, sizeClickListener);
        }
        // Shown only when not already showing, anchored to the bottom-left of the player root
        // layout.
        if (!sizePopup.isShowing()) {
            View view = findViewById(R.id.fl_player_layout);
            sizePopup.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 关闭字体大小弹窗
     */
    final void dismissSizePopup() {
        // Any exception from dismissing is caught and printed; the reference is cleared only after
        // a successful dismiss.
        try {
            if (sizePopup != null && sizePopup.isShowing()) {
                sizePopup.dismiss();
                sizePopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示选项弹窗
     */
    final void showOptionPopup() {
        if (optionPopup == null) {
            optionPopup = new OptionPopup(context, optionClickListener);
        }
        if (!optionPopup.isShowing()) {
            View view = findViewById(R.id.fl_player_layout);
            optionPopup.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 关闭选项弹窗
     */
    final void dismissOptionPopup() {
        // Only IllegalArgumentException is caught here, unlike dismissSizePopup which catches any
        // exception.
        try {
            if (optionPopup != null && optionPopup.isShowing()) {
                optionPopup.dismiss();
                optionPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    final void placeholder() {
    }

    /**
     * 仅wifi下载时的提醒
     */
    final void showWifiDownloadTip() {
        // Reuses an ExitDialog as a one-button notice: the message goes into the title, the cancel
        // button reads "知道了" and the ok button is hidden.
        final ExitDialog dialog = new ExitDialog(context);
        dialog.show();
        ExitDialog.ExitDialogLayout view = dialog.getContentView();
        String tmpStr = "请确认\n为节省流量费用，系统设置了仅在wifi环境下下载，如需用流量下载，请到“我的”-“设置”-“下载设置”中进行调整。";

        SpannableString ss = new SpannableString(tmpStr);
        ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "请确认".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(12, true), "请确认".length() + 1, tmpStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.title.setText(tmpStr);
        view.cancel.setText("知道了");
        view.ok.setVisibility(View.GONE);
        // The layout's child at index 4 is taken as the button row and its child at index 1 is
        // removed.
        LinearLayout buttonRow = (LinearLayout) view.getChildAt(4);
        buttonRow.removeViewAt(1);
        Logger.info(logTag, "checkAvalilableDownloadPath中网络设置不对");
    }

    // 开始下载
    final void startDownload(Lesson lessonItem, String videoDirectory, int videoType) {
        // The chosen type is stored on the lesson so resumeDownload can rebuild the same URL later
        // from getDownloadType.
        lessonItem.setDownloadType(videoType);
        // 下载之前要先判断文件是否在制作
        String downloadUrl = DownloadUrlHelper.getUrl(lessonItem, videoType, SessionState.getPrivateKey());

        if (StringUtil
                .isProcessing(downloadUrl)) {
            ToastUtil.showText(context, "您要下载的文件正在制作中，暂不提供下载！");
            return;
        }
        // A URL containing ".zip" gives the file name of the lesson name plus ".zip", for example
        // "Lesson 3" becomes "Lesson 3.zip"; other URLs keep the bare lesson name.
        // onFileDownloaded branches on ".zip" in the file name.
        if (downloadUrl.contains(".zip")) {
            lessonItem.setFileName(lessonItem.getName() + ".zip");
        } else {
            lessonItem.setFileName(lessonItem.getName());
        }
        lessonItem.setDownloadUrl(downloadUrl);
        // The same isProcessing check on the local path decides whether a path must be created;
        // the new path is videoDirectory/millId/courseId/videoId and is recorded in LearnDb before
        // the lesson is queued.
        if (StringUtil
                .isProcessing(lessonItem.getLocalPath())) {
            String downloadPath = videoDirectory + File.separator + millId + File.separator + courseId + File.separator + lessonItem.getVideoId();
            LearnDb.addDownload(millId, courseId, lessonItem.getVideoId(), videoType, SessionState.getUid(), downloadPath);
            lessonItem.setLocalPath(downloadPath);
        }
        downloadManager.download(lessonItem);
        ToastUtil.showText(context, "开始下载");
    }

    // 继续下载
    final void resumeDownload(Lesson lessonItem, String videoDirectory) {
        // The URL is rebuilt from the download type stored on the lesson by startDownload.
        String downloadUrl = DownloadUrlHelper.getUrl(lessonItem, lessonItem.getDownloadType(), SessionState.getPrivateKey());
        // 下载之前要先判断文件是否在制作
        if (StringUtil
                .isProcessing(downloadUrl)) {
            ToastUtil.showText(context, "您要下载的文件正在制作中，暂不提供下载！");
            Logger.info(logTag, "启动继续下载时downloadUrl=" + downloadUrl);
            return;
        }
        if (downloadUrl.contains(".zip")) {
            lessonItem.setFileName(lessonItem.getName() + ".zip");
        } else {
            lessonItem.setFileName(lessonItem.getName());
        }
        // 判断空间如果不够重新设置下载路径
        if (!StorageHelper.hasEnoughSpace(lessonItem.getLocalPath().substring(0, lessonItem.getLocalPath().lastIndexOf("/")), 300)) {
            String downloadPath = videoDirectory + File.separator + millId + File.separator + courseId + File.separator + lessonItem.getVideoId();
            LearnDb.updateDownloadPath(courseId, lessonItem.getVideoId(), SessionState.getUid(), downloadPath);
            lessonItem.setLocalPath(downloadPath);
        }
        lessonItem.setDownloadUrl(downloadUrl);
        downloadManager.download(lessonItem);
        ToastUtil.showText(context, "继续下载");
    }

    // 根据DownloadIndex找出对应的Video
    private Lesson findVideoByIndex(DownloadIndex index) {
        // Linear scan: a DownloadIndex built from courseId and each lesson's video ID is compared
        // by equals with the one given; the first match is returned, or null when none matches.
        Lesson video = null;
        int videoCount = videoList.size();
        int videoIndex = -1;
        Lesson tmpVideo;
        for (int i = 0; i < videoCount; i++) {
            tmpVideo = videoList.get(i);
            DownloadIndex lessonIndex = new DownloadIndex(courseId, tmpVideo.getVideoId());
            if (lessonIndex.equals(index)) {
                videoIndex = i;
                break;
            }
        }
        if (videoIndex != -1) {
            video = videoList.get(videoIndex);
        }
        return video;
    }

    /**
     * Exits without saving when there is no current lesson.
     */
    final void saveProgress() {
        try {
            if (videoManager.getCurrent() == null) {
                return;
            }

            // A completed video is saved with time 0; a prepared one saves its current position,
            // and a position of 0 or below saves nothing.
            if (player.isPrepared() || player.isCompleted()) {
                int time = 0;
                if (!player.isCompleted()) {
                    time = player.getCurrentPosition();
                    if (time <= 0) {
                        return;
                    }
                }
                // 记录最后一次的播放时间
                videoManager.getCurrent().getName();
                studyRecorder.saveProgress(videoManager.getTitle(), time, videoManager.getCurrent().getName(),
                        courseName);
            }
        } catch (Exception e) {
            // Any exception while saving is only logged, so callers such as exitPlayer and onPause
            // continue.
            Logger.info(logTag, String.valueOf(e.getMessage()));
        }
    }

    /**
     * 根据索引播放视频
     *
     * @param index
     */
    final boolean playVideoAt(int index) {
        // Returns false when there is no current lesson, when an undownloaded lesson has no
        // network, or when loadVideo fails; the wifi-only refusal returns true, so
        // playPreviousVideo and playNextVideo keep the navigator on the new lesson in that case.
        boolean success = true;
        Lesson video = videoManager.getCurrent();
        if (video != null) {
            int mediaType = LearnDb.getDownloadMediaType(cwareId, videoManager.getTitle());
            // 未下载时需要网络
            if (mediaType == -1) {
                if (!NetUtil.isNetAvailable(context)) {
                    ToastUtil.showToast(getApplicationContext(), R.string.global_no_internet);
                    return false;
                }
                if (DebugConfig.getInstance().isWifiOnly() && !NetUtil.isWifi(context)) {
                    ToastUtil.showToast(getApplicationContext(), R.string.global_open_only_wifi);
                    return true;
                }
            }
            titleTextView.setText(video.getName());
            // Lesson status 1 marks a finished download and -1 one that must stream, the same
            // mapping setupPlayer uses.
            videoManager.play(mediaType == -1 ? -1 : 1, index);
            if (loadVideo()) {
                // Download type 0 selects the video layout; any other type selects the paper
                // layout.
                if (video.getDownloadType() == 0) {
                    applyVideoLayout();
                } else {
                    applyPaperLayout();
                }
            } else {
                success = false;
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * 视频布局：隐藏讲义及其设置按钮
     */
    final void applyVideoLayout() {
        // videoMode is read by hideControlsDelayed and hideControlsNow to decide whether the
        // show-tool button stays visible after hiding.
        videoMode = true;
        paperLayout.setVisibility(View.GONE);
        progressTextView.setTextColor(getResources().getColor(R.color.player_time_text));
        showToolButton.setVisibility(View.GONE);

        fullScreenButton.setVisibility(View.GONE);

        bgColorButton.setVisibility(View.GONE);
        fontSizeButton.setVisibility(View.GONE);
    }

    /**
     * 讲义布局：显示讲义及其设置按钮
     */
    final void applyPaperLayout() {
        videoMode = false;
        paperLayout.setVisibility(View.VISIBLE);
        paperButton.setVisibility(View.VISIBLE);
        paperButton.setText("视频");
        progressTextView.setTextColor(getResources().getColor(R.color.player_paper_time_text));
        showToolButton.setVisibility(View.VISIBLE);

        fullScreenButton.setVisibility(View.VISIBLE);
        videoSettingButton.setVisibility(View.GONE);
        bgColorButton.setVisibility(View.VISIBLE);
        fontSizeButton.setVisibility(View.VISIBLE);

    }

    /**
     * 正在播放且未缓冲时隐藏控制栏，否则延迟再隐藏
     */
    @Override
    public void hideControlsDelayed() {
        if (controlsShowing) {
            if (!player.isPlaying() || player.isBuffering()) {
                // Removing pending hide messages first keeps at most one pending hide message; the
                // 10 * 1000 delay is 10 seconds.
                handler.removeMessages(131072);
                handler.sendEmptyMessageDelayed(131072, 10 * 1000);
            } else {
                if (videoMode) {
                    showToolButton.setVisibility(View.GONE);
                } else {
                    showToolButton.setVisibility(View.VISIBLE);
                }
                controlsShowing = false;
                controlsHider.hidePanels();
                lockImage.setVisibility(View.GONE);
                videoListLayout.setVisibility(View.GONE);
                translucentButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * hide all controls immediately
     */
    final void hideControlsNow() {
        // Unlike hideControlsDelayed, panels are hidden even while paused or buffering, and the
        // lock icon keeps its current visibility.
        if (controlsShowing) {
            if (!player.isPlaying() || player.isBuffering()) {
                handler.removeMessages(131072);
                handler.sendEmptyMessageDelayed(131072, 10 * 1000);
            }
            if (videoMode) {
                showToolButton.setVisibility(View.GONE);
            } else {
                showToolButton.setVisibility(View.VISIBLE);
            }
            controlsShowing = false;
            controlsHider.hidePanels();
            videoListLayout.setVisibility(View.GONE);
            translucentButton.setVisibility(View.GONE);
        }

    }

    /**
     * show/hide all controls with animation
     */
    @Override
    public void toggleControls() {
        if (!controlsShowing) {
            // Showing the panels also shows the lock icon and schedules an automatic hide 10
            // seconds later.
            controlsShowing = true;
            showToolButton.setVisibility(View.GONE);

            controlsHider.showPanels();
            lockImage.setVisibility(View.VISIBLE);
            handler.removeMessages(131072);
            handler.sendEmptyMessageDelayed(131072, 10 * 1000);
        } else {
            // A second toggle cancels the pending hide and hides at once, unless the player is
            // paused or buffering, in which case the hide is scheduled again.
            handler.removeMessages(131072);
            hideControlsDelayed();
        }
    }

    // 退出播放器
    final void exitPlayer() {
        // The study record is written before the progress and both before finish; an exception is
        // only logged.
        try {
            saveStudyRecord();
            saveProgress();
            finish();
        } catch (Exception e) {
            Logger.debug(logTag, e.toString());
        }
    }

    // 更新进度条
    private void updateSeekBar(int progress) {
        // A duration of 0, before it is known, falls back to 3 * 60 * 1000 = 180000 ms as the
        // bar's max; progress outside 0 to max minus one leaves the bar unchanged, so with unknown
        // duration a progress of 200000 is not shown.
        int duration = player.getDuration();
        if (duration == 0) {
            duration = 3 * 60 * 1000;
        }
        trackSeekBar.setMax(duration);
        if (progress >= 0 && progress < trackSeekBar.getMax()) {
            trackSeekBar.setProgress(progress);
        }
    }

    final void togglePlay() {
        // Local playback starts directly; streaming needs network and, with wifi-only enabled, a
        // wifi connection, otherwise only a toast is shown and the button keeps its play icon.
        boolean isStreaming = player.isStreaming();
        if (!isStreaming) {
            player.play();
            playButton.setBackgroundResource(R.drawable.player_pause_button);
        } else {
            if (NetUtil.isNetAvailable(context)) {
                if (!NetUtil.isWifi(context) && DebugConfig.getInstance().isWifiOnly()) {
                    ToastUtil.showToast(context, R.string.global_please_use_wifi);
                } else {
                    player.play();
                    playButton.setBackgroundResource(R.drawable.player_pause_button);
                }
            } else {
                ToastUtil.showToast(context, R.string.global_no_internet);
            }
        }

    }

    final void pauseVideo() {

        // Saving before pausing flushes the seconds counted so far, since a paused player adds no
        // more ticks.
        saveStudyRecord();
        player.pause();
        playButton.setBackgroundResource(R.drawable.play_button);
    }

    private void seekByGesture(float lengthPercent) {
        // The start point is captured once per gesture; a negative position is clamped to 0 and
        // the seek overlay is made visible.
        if (seekStartPosition == -1) {
            seekStartPosition = player.getCurrentPosition();
            if (seekStartPosition < 0) {
                seekStartPosition = 0;
            }
            volumeBrightnessOverlay.setVisibility(View.VISIBLE);
        }
        try {
            if (player.getDuration() * lengthPercent > 0) {
                operationBgImage.setImageResource(R.drawable.fast_rewind);
            } else {
                operationBgImage.setImageResource(R.drawable.fast_foward);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // lengthPercent is a signed fraction of the whole duration added to the start point, then
        // clamped to 0..duration; with a 600000 ms video, start 120000 and fraction 0.05 the
        // target is 150000 ms, 150 seconds.
        seekTargetPosition = (int) (player.getDuration() * lengthPercent) + seekStartPosition;

        if (seekTargetPosition > player.getDuration()) {
            seekTargetPosition = player.getDuration();
        } else if (seekTargetPosition < 0) {
            seekTargetPosition = 0;
        }
        updateSeekBar(seekTargetPosition);

        // Positions are converted from milliseconds to whole seconds before formatting, both for
        // the progress text and for the overlay where the target appears coloured.
        String timeText = TimeUtils.formatHms(seekTargetPosition / 1000) + "/"
                + TimeUtils.formatHms(player.getDuration() / 1000);
        progressTextView.setText(timeText);
        progressTextView.invalidate();
        fastForwardText.setText(Html.fromHtml(
                "<font color='#0E85C5'>" + TimeUtils.formatHms(seekTargetPosition / 1000) + "</font>" + "/" +
                        TimeUtils.formatHms(player.getDuration() / 1000)));
        fastForwardText.invalidate();
    }

    private void commitSeek() {
        // Updating currentSecond right after the seek makes the next study record carry the new
        // position.
        player.seekTo(seekTargetPosition);
        updateCurrentSecond();
    }

    private void resetGesture() {
        // touchState -1 and seekStartPosition -1 together mark that no gesture is in progress.
        touchState = -1;
        seekStartPosition = -1;
        volumeBrightnessOverlay.setVisibility(View.INVISIBLE);
    }

    // 播放计时
    final void onPlaybackTick() {
        // Each call while playing counts one second of study; calls while paused or stopped change
        // nothing.
        if (player.isPlaying()) {
            studySeconds = studySeconds + 1;
            updateSeekBar(player.getCurrentPosition());
            updateCurrentSecond();
            // The position in whole seconds is what point tests are matched against, so a test
            // fires only on a tick that lands on its exact second.
            int pos = player.getCurrentPosition() / 1000;

            String playTimeText = TimeUtils.formatHms(pos);
            String endTimeText = TimeUtils.formatHms(player.getDuration() / 1000);

            progressTextView.setText(playTimeText + "/" + endTimeText);
            checkPointTest(pos);
        }
    }

    private void checkPointTest(int pos) {
        // 更新试题，到点播放
        if (DebugConfig.getInstance().isPointTestEnabled() && pointTestManager != null
                && pointTestManager.indexes != null && !pointTestManager.indexes.isEmpty()) {

            // requestState works as a countdown: each tick lowers a positive value by one, and a
            // request is allowed only once it is 0 or below; with requestState 2, the first tick
            // lowers it to 1 and skips, the second lowers it to 0 and may request.
            if (pointTestManager.requestState > 0) {
                pointTestManager.requestState--;
            }

            // indexes and pointTests must stay in step, since the position found in one selects
            // the entry in the other.
            int index = pointTestManager.indexes.indexOf(pos);
            // 找到并开始加载
            if (pointTestManager.requestState <= 0 && index >= 0) {
                pointTestManager.setCallback(pointTestListener);
                pointTestManager.requestQuestions(pointTestManager.pointTests.get(index));
            }
        }
    }

    // 控制播放
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.info(logTag, "onKeyDown");
        // The menu key toggles the control panels unless the screen is locked, in which case a tip
        // is shown and the key is not consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 解锁情况下可隐藏
            if (isLocked()) {
                TipToast.show(context, "已锁屏");
                return false;
            }
            toggleControls();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 解锁情况下可退出
            if (isLocked()) { // 锁屏状态
                // 仅在最后一个视频播放完成时才可退出
                if (!videoManager.isLast() || !player.isCompleted()) {
                    TipToast.show(context, "已锁屏");
                    return false;
                }
            }

            // 关闭正在显示的点题
            if (pointTestManager != null && pointTestManager.player != null && pointTestManager.player.attached) {
                pointTestManager.player.detach();
                togglePlay();
                return true;
            }

            // With a prepared player the first back pauses and opens the exit dialog, and a back
            // while it is showing exits; an unprepared player exits at once.
            if (player.isPrepared()) {
                pauseVideo();
                if (exitDialog != null && exitDialog.isShowing()) {
                    exitPlayer();
                } else {
                    showExitDialog();
                }
            } else {
                exitPlayer();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 显示退出对话框
    private void showExitDialog() {
        Logger.info("", "打开关闭对话框");
        // Built lazily, then shown centred at the bottom of the player root layout when not
        // already showing.
        if (exitDialog == null) {
            exitDialog = new ExitConfirmDialog(context, exitDialogClickListener);
        }
        if (!exitDialog.isShowing()) {
            View view = findViewById(R.id.fl_player_layout);
            exitDialog.showAtLocation(view, Gravity.CENTER | Gravity.BOTTOM, 0, 0);
        }
    }

    // 关闭对话框
    final void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    private void updateCurrentSecond() {
        // Integer division drops the milliseconds, for example 95400 ms becomes 95 seconds.
        currentSecond = player.getCurrentPosition() / 1000;
    }

    // 恢复播放器播放状态
    @Override
    protected void resumePlayback() {
        if (player.isPrepared()) {
            togglePlay();
            hideControlsDelayed();
        }
    }

    // 暂停播放器
    @Override
    protected void pausePlayback() {

        if (player.isPrepared()) {
            pauseVideo();
            toggleControls();
        }
    }

    @Override
    protected void resumeIfStreaming() {
        // Resumes only a streaming player, so a locally played file stays paused.
        if (player != null) {
            if (player.isStreaming()) {
                togglePlay();
            }
        }
    }

    @Override
    protected void pauseIfStreaming() {
        if (player != null) {
            if (player.isStreaming()) {
                pauseVideo();
            }
        }
    }

    private void startClock() {
        // The task receives the current calendar and starts at once, repeating every 1000 ms until
        // onDestroy cancels the timer.
        Calendar nowTime = Calendar.getInstance();
        ClockTask task = new ClockTask(this, nowTime);
        // 每隔1000毫秒执行一次任务
        timer.schedule(task, 0, 1000);

    }

    // 注册电量广播
    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state straight away.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);
    }

    // 取消电量广播
    private void unregisterBatteryReceiver() {
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void readIntentExtras() {
        // The launching intent must carry extras; both courseId and cwareId are read from the
        // "courseID" key.
        Bundle extras = getIntent().getExtras();
        millId = extras.getString("millID");
        courseId = extras.getString("courseID");
        cwId = extras.getString("cwID");
        cwareId = extras.getString("courseID");
        cwareUrl = extras.getString("cwareUrl");
        courseName = extras.getString("courseName");
        videoIndex = extras.getInt("index");
        videoList = (ArrayList<Lesson>) extras.getSerializable("videos");
        videoUrl = extras.getString("url");
        Logger.info(logTag, "cwID=" + cwId + " cwareID=" + cwareId + " cwareUrl=" + cwareUrl + " videoIndex=" + videoIndex + " url="
                + videoUrl);
    }

    @Override
    protected void resumeIfPlaying() {
        // Acts as a toggle: a playing video is paused, otherwise playback starts and the control
        // panels are set to hide after 10 seconds.
        if (player.isPrepared()) {
            if (player.isPlaying()) {
                pauseVideo();
            } else {
                togglePlay();
                handler.sendEmptyMessageDelayed(131072, 10 * 1000);
            }
        }
    }

    @Override
    protected void playPreviousVideo() {
        saveStudyRecord();
        // Moving back is allowed with network, or offline when the previous lesson is fully
        // downloaded (status 1).
        if (NetUtil.isNetAvailable(context)
                || (videoManager.peekPrevious() != null && videoManager.peekPrevious()
                .getDownloadStatus() == 1)) {
            saveProgress();
            if (videoManager.isFirst()) {
                ToastUtil.showToast(context, R.string.player_first_video);
            } else if (videoManager.movePrevious()) {
                if (player != null) {
                    player.stop();
                }
                // If the new lesson fails to start, moveNext returns the navigator to the lesson
                // it came from.
                if (!playVideoAt(0)) {
                    videoManager.moveNext();
                }
            }
        } else {
            // Offline, a missing previous lesson means this is the first one; otherwise the
            // previous lesson is not downloaded and the no-network toast is shown.
            if (videoManager.peekPrevious() == null) { // 第一个且没有网络
                ToastUtil.showToast(getApplicationContext(), R.string.player_first_video);
            } else { // 依然提示没有网络
                ToastUtil.showToast(getApplicationContext(), R.string.global_no_internet);
            }
        }
    }

    @Override
    protected void playNextVideo() {
        saveStudyRecord();

        if (NetUtil.isNetAvailable(context)
                || (videoManager.peekNext() != null && videoManager.peekNext()
                .getDownloadStatus() == 1)) {
            saveProgress();
            if (player != null) {
                // The player is stopped only when there is a next lesson, so on the last lesson
                // the current video keeps playing and a toast is shown.
                if (!videoManager.isLast()) {
                    player.stop();
                }
            }
            if (videoManager.isLast()) {
                ToastUtil.showToast(context, R.string.player_last_video, Toast.LENGTH_LONG);
            } else if (videoManager.moveNext()) {
                // Online mode is cleared before loading the next lesson, so loadVideo's local-file
                // check applies to it.
                if (player != null && player.isOnlineMode()) {
                    player.setOnlineMode(false);
                }
                // If the next lesson fails to start, movePrevious returns the navigator to where
                // it was.
                if (!playVideoAt(0)) {
                    videoManager.movePrevious();
                }
            }
        } else {
            if (videoManager.peekNext() == null) { // 最后一个且没有网络
                ToastUtil.showToast(context, R.string.player_last_video);
            } else { // 依然提示没有网络
                ToastUtil.showToast(getApplicationContext(), R.string.global_no_internet);
            }
        }
    }

    /**
     * Streams the current lesson from its hint URL without checking for a downloaded copy, after
     * the network and wifi-only checks.
     */
    protected void playCurrentVideo() {
        if (!NetUtil.isNetAvailable(context)) {
            ToastUtil.showToast(getApplicationContext(), R.string.global_no_internet);
            hideLoading();
        } else {
            if (DebugConfig.getInstance().isWifiOnly() && !NetUtil.isWifi(context)) {
                ToastUtil.showToast(getApplicationContext(), R.string.global_open_only_wifi);
                hideLoading();
            } else {
                player.prepare(videoManager.getCurrent(), true,
                        CacheConfig.cacheDir, videoManager.getHint(),
                        SessionState.getPrivateKey());
            }
        }
    }

    // 加载当前视频，优先使用本地已下载的内容
    protected boolean loadVideo() {
        boolean result = true;
        String videoTips = getResources().getString(R.string.player_load_rtsp);

        showLoading(videoTips);
        boolean fromNetwork = true;
        // The pending index from the navigator decides the source together with the network state.
        int flag = videoManager.getPendingIndex();
        if (NetUtil.isNetAvailable(context)) {
            // With network, the local-file and URL checks are skipped only when the pending index
            // is 1 and the player is in online mode; then the video streams.
            if (!(flag == 1 && player.isOnlineMode())) {
                // A downloaded lesson (status 1) plays from its file; otherwise the hint URL must
                // be valid or loading stops with a toast.
                if (videoManager.getCurrent().getDownloadStatus() == 1) {
                    fromNetwork = false; //使用本地缓存
                } else if (!StringUtil.isUrlValid(videoManager
                        .getHint())) {
                    ToastUtil.showToast(getApplicationContext(),
                            R.string.player_no_url);
                    hideLoading();
                    return false;
                }
            }

        } else {
            // Offline, a pending index of -1 cannot play and returns false; any other value plays
            // locally.
            if (flag == -1) {
                ToastUtil.showToast(getApplicationContext(),
                        R.string.global_no_internet);
                hideLoading();
                return false;
            } else {
                fromNetwork = false;
            }
        }
        // Remote playback still respects wifi-only: on mobile data the loading view is hidden and
        // false is returned without preparing.
        if (fromNetwork && DebugConfig.getInstance().isWifiOnly() && !NetUtil.isWifi(context)) {
            ToastUtil.showToast(getApplicationContext(), R.string.global_open_only_wifi);
            hideLoading();
            result = false;
        } else {
            player.prepare(videoManager.getCurrent(), fromNetwork,
                    CacheConfig.cacheDir, videoManager.getHint(),
                    SessionState.getPrivateKey());
        }
        return result;
    }

    @Override
    protected void pauseAndShowExit() {
        // Pauses first so the counted seconds are saved before the exit dialog appears.
        pauseVideo();
        showExitDialog();
    }

    @Override
    protected void onSpeedClick() {
        MobclickAgent.onEvent(context, "215");
        // Speed selection is offered only for a prepared VideoPlayerView on a CPU that supports
        // the cdel player and when isSpeedSupported agrees; VideoPlayer gets a toast that depends
        // on whether the system player was forced.
        if (player.isPrepared()) {
            if (!CPUUtils.isCdelPlayerSupport()) {
                ToastUtil.showToast(getApplicationContext(),
                        R.string.player_device_not_support_speed);
            } else if (player.getClass()
                    .equals(com.obdera.yanxiu.course.player.VideoPlayer.class))
            {
                if (!DebugConfig.getInstance().isSystemPlayer()) {
                    ToastUtil.showToast(getApplicationContext(),
                            R.string.player_download_speed_off);
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            R.string.player_not_support_speed);
                }
            } else {

                // A second tap while the popup is showing closes it.
                if (isSpeedSupported()) {
                    if (speedSelectPopup != null
                            && speedSelectPopup.isShowing()) {
                        dismissSpeedPopup();
                    } else {
                        showSpeedPopup();
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            R.string.player_device_not_support_speed);
                }
            }
        }

    }

    private void showSpeedPopup() {
        if (speedSelectPopup == null) {
            speedSelectPopup = new SpeedPopup(context, speedSelectClickListener);
        }
        if (!speedSelectPopup.isShowing()) {
            // Anchored to the bottom-right of the player root layout, unlike the size and option
            // popups on the left.
            View view = findViewById(R.id.fl_player_layout);
            speedSelectPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }

    }

    final void dismissSpeedPopup() {
        try {
            if (speedSelectPopup != null && speedSelectPopup.isShowing()) {
                speedSelectPopup.dismiss();
                speedSelectPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onGestureEnd(BasePlayerActivity.TouchType gestureState) {
        // The volume and brightness overlay is hidden whichever gesture ended.
        volumeBrightnessLayout.setVisibility(View.GONE);
        if (gestureState == BasePlayerActivity.TouchType.VolumeTouch) {
            @SuppressWarnings("unused")
            String volumeLog = volumeRange[0] + "-" + volumeRange[1];
        } else if (gestureState == BasePlayerActivity.TouchType.BrightTouch) {
            @SuppressWarnings("unused")
            String lightLog = brightnessRange[0] + "-" + brightnessRange[1];
        }
        // A pending seek is committed and cleared before resetGesture marks the gesture as
        // finished.
        if (seekTargetPosition > 0) {
            commitSeek();
            seekTargetPosition = 0;
        }
        resetGesture();
    }

    @Override
    protected void onGestureScroll(float lengthPercent) {
        // Passing a fifth of the value makes a lengthPercent of 1.0 move a fifth of the duration,
        // for example 120 seconds of a 600 second video.
        seekByGesture(lengthPercent / 5);
    }

    @Override
    protected void onVolumeChange(int volume, int maxVolume) {
        volumeBrightnessLayout.setVisibility(View.VISIBLE);
        volumeBrightnessInfo.setText("声音");
        volumeBrightnessValue.setText(volume + "/" + maxVolume);
        if (volumeRange[0] == -1) {
            // Percentages use integer division, so volume 7 of 15 gives 700 / 15 = 46; maxVolume
            // must not be 0.
            volumeRange[0] = volume * 100 / maxVolume;
            volumeRange[1] = volume * 100 / maxVolume;
        } else {
            volumeRange[1] = volume * 100 / maxVolume;
        }
    }

    @Override
    protected void onBrightnessChange(int brightness, int maxBrightness) {
        volumeBrightnessLayout.setVisibility(View.VISIBLE);
        volumeBrightnessInfo.setText("亮度");
        volumeBrightnessValue.setText(brightness + "/" + maxBrightness);
        if (brightnessRange[0] == -1) {
            // Brightness 128 of 255 gives 12800 / 255 = 50; maxBrightness must not be 0.
            brightnessRange[0] = brightness * 100 / maxBrightness;
            brightnessRange[1] = brightness * 100 / maxBrightness;
        } else {
            brightnessRange[1] = brightness * 100 / maxBrightness;
        }
    }

    @Override
    protected void onSeekBarStopTrack(SeekBar seekBar) {
        if (player.isPrepared()) {
            // The progress is a position in milliseconds, because updateSeekBar sets the bar's max
            // to the duration in milliseconds, so it goes straight to seekTo.
            int percent = seekBar.getProgress();
            player.seekTo(percent);
            updateCurrentSecond();
        }
    }

    @Override
    protected void onSeekBarProgress(SeekBar seekBar, int progress, boolean fromUser) {
        // Any exception while formatting, for example before the player is ready, is ignored and
        // the text is left as it was.
        try {
            String timeText = TimeUtils.formatHms(progress / 1000) + "/"
                    + TimeUtils.formatHms(player.getDuration() / 1000);
            progressTextView.setText(timeText);
            progressTextView.invalidate();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSeekBarStartTrack(SeekBar seekBar) {
    }

    @Override
    protected void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    protected void onSurfaceCreated(SurfaceHolder holder) {
        // The new surface is handed to the player before loadVideo so the video can render; the
        // callback is notified with code -3 first.
        surfaceHolder = holder;
        player.setSurfaceView(surfaceView);
        player.setSurfaceHolder(surfaceHolder);
        Logger.info(logTag, "surfaceCreated............");
        if (playerListener != null) {
            playerListener.onError(-3);
        }
        loadVideo();
    }

    @Override
    protected void onSurfaceDestroyed(SurfaceHolder holder) {
        // The callback gets code -2 and the player is stopped, since it has nothing to draw on
        // until a surface is created again.
        Logger.info(logTag, "surfaceDestroyed..........");
        if (playerListener != null) {
            playerListener.onError(-2);
        }
        if (player != null) {
            player.stop();
        }
    }

    /**
     * 监听电池广播
     */
    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing level or scale extras leave the percentage at -1, which selects no icon and
            // shows "-1%".
            int level = intent.getIntExtra("level", -1); // 当前电量
            int scale = intent.getIntExtra("scale", -1); // 总电量
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int percent = -1;
            if (level >= 0 && scale > 0) {
                // 计算电池电量
                percent = (level * 100) / scale;
            }
            // Only the four known status values update the icon; any other status changes only the
            // text.
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                case BatteryManager.BATTERY_STATUS_FULL:

                    // Bands are upper-inclusive; a percentage of 0 matches no band and leaves the
                    // previous icon in place.
                    if (percent > 0 && percent <= 10) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity10);
                    } else if (10 < percent && percent <= 20) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity20);
                    } else if (20 < percent && percent <= 30) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity30);
                    } else if (30 < percent && percent <= 40) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity40);
                    } else if (40 < percent && percent <= 50) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity50);
                    } else if (50 < percent && percent <= 60) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity60);
                    } else if (60 < percent && percent <= 75) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity70);
                    } else if (75 < percent && percent <= 85) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity80);
                    } else if (85 < percent && percent <= 99) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity90);
                    } else if (percent == 100) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity100);
                    }
                    break;
                default:
                    break;
            }
            batteryText.setText(percent + "%"); // 显示电量
        }
    }

    /**
     * 监听下载广播
     */
    public class DownloadReceiver extends BroadcastReceiver {
        private Toast toast;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any command other than 0 needs a download index and a matching lesson in videoList,
            // otherwise the broadcast is ignored; command 0 runs with no lesson.
            int cmd = intent.getIntExtra("cmd", -1);
            DownloadIndex downloadIndex = (DownloadIndex) intent.getSerializableExtra("downloadIndex");
            // The shared manager is fetched again so this activity uses the instance the broadcast
            // came from.
            downloadManager = DownloadManagerHolder.getInstance();
            Lesson lesson = null;

            if (cmd != 0) {
                if (downloadIndex == null || videoList == null || videoList.isEmpty()) {
                    return;
                }
                // 如果是操作单个下载，查找相应的video并进行相应处理
                lesson = findVideoByIndex(downloadIndex);
                // 并未找到对应课件，直接返回
                if (lesson == null) {
                    return;
                }
            }
            switch (cmd) {
                case -1:
                    // The errorType extra must be present, since it is unboxed directly to int.
                    int errorType = (Integer) intent.getSerializableExtra("errorType");
                    // A timeout sets download status 3; every other error, known or not, sets 4.
                    switch (errorType) {
                        case DownloadTask.ERROR_FILE:
                            ToastUtil.showText(context, "下载完成处理异常");
                            lesson.setDownloadStatus(4);
                            break;
                        case DownloadTask.ERROR_TIMEOUT:
                            ToastUtil.showText(context, "下载超时");
                            lesson.setDownloadStatus(3);
                            break;
                        case DownloadTask.ERROR_FAILED:
                            ToastUtil.showText(context, "下载失败");
                            lesson.setDownloadStatus(4);
                            break;
                        case DownloadTask.ERROR_EMPTY:
                            ToastUtil.showText(context, "下载地址或存储路径为空");
                            lesson.setDownloadStatus(4);
                            break;
                        case DownloadTask.ERROR_SPACE:
                            ToastUtil.showText(context, "默认下载路径所在SD卡空间不足");
                            lesson.setDownloadStatus(4);
                            break;
                        default:
                            lesson.setDownloadStatus(4);
                            break;
                    }
                    break;
                case 0:
                    if (!NetUtil.isNetAvailable(context)) {
                        ToastUtil.showText(context, "网络异常，取消全部下载");
                    }
                    if (lesson != null && lesson.getDownloadStatus() > 1) {
                        lesson.setDownloadStatus(4);
                    }
                    break;
                // Completion sets status 1, the value loadVideo and the navigation methods read as
                // playable offline, and takes the local path from LearnDb.
                case 8: // 下载完成
                    lesson.setFileName(lesson.getFileName());
                    lesson.setDownloadStatus(1);
                    String downloadPath = LearnDb.getDownloadPath(courseId, lesson.getVideoId());
                    lesson.setLocalPath(downloadPath);
                    // The completion toast appears only for the lesson now playing; on devices
                    // that need it, one reused centred toast is shown as well.
                    if (videoManager.getCurrent().getVideoId().equals(lesson.getVideoId())) {
                        ToastUtil.showText(context, "下载完成");
                        if (PhoneUtil.needCenterToast()) {
                            if (toast == null) {
                                toast = Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT);
                            } else {
                                toast.setText("下载完成");
                            }
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 下载过程回调，更新数据库并处理下载完成的文件
     */
    private class DownloadCallback implements DownloadListener {

        @Override
        public void onDownloadProgress(DownloadIndex downloadIndex, int progress) {
            // Writes the reported progress into downloadSize for the course and video row.
            Object[] objs = new Object[]{progress, downloadIndex.getCourseId(), downloadIndex.getVideoId()};
            String sql = "update download set downloadSize = ? where courseID = ? and videoID = ?";
            CourseDatabase.getInstance().execSQL(sql, objs);
        }

        @Override
        public void onDownloadSizeSet(DownloadIndex downloadIndex, int downloadSize) {
            // Stores the total size reported for the download in the size column.
            Object[] objs = new Object[]{downloadSize, downloadIndex.getCourseId(), downloadIndex.getVideoId()};
            String sql = "update download set size = ? where courseID = ? and videoID = ?";
            CourseDatabase.getInstance().execSQL(sql, objs);
        }

        @Override
        public void onDownloadComplete(DownloadIndex downloadIndex) {
            Object[] objs = new Object[]{downloadIndex.getCourseId(), downloadIndex.getVideoId()};
            // Completion copies size into downloadSize and sets isDownload to 1 for the row.
            String sql = "update download set downloadSize = size,isDownload = 1 where courseID = ? and videoID = ?";
            CourseDatabase.getInstance().execSQL(sql, objs);
        }

        @Override
        public boolean onFileDownloaded(File file, DownloadIndex index) {
            boolean result = true;
            // A zip file is only logged here and the method returns true.
            if (file.getName().contains(".zip")) {
                // 下载完成，下载的是zip需要解压
                Logger.info(logTag, "下载完成，下载的是zip需要解压");
            } else {
                Logger.info(logTag, "下载完成，下载的不是zip需要处理");

                PaperDownloader paperDownloader = new PaperDownloader(getApplicationContext(), index, file.getParentFile()
                        .getPath());
                // The cipher output goes to videofile.dat in the same directory as the downloaded
                // file.
                File dftFile = new File(file.getParent(), "videofile.dat");
                try {
                    InputStream inputStream = new FileInputStream(file);
                    // A non-zip file is run through the cipher into videofile.dat next to the
                    // download, using the key from KeyUtil; the downloaded file is then deleted and
                    // videofile.dat renamed to videofile.mp4. On success the method returns false;
                    // if any step throws, the result stays true.
                    if (!FileCipher.encrypt(inputStream, dftFile, KeyUtil.getKey(getApplicationContext()))) {
                        inputStream.close();
                        return result;
                    }
                    inputStream.close();
                    FileUtils.deleteFile(file.getAbsolutePath());
                    File file2 = dftFile;
                    file2.renameTo(new File(file2.getParent(), "videofile.mp4"));
                    result = false;
                } catch (Exception e) {
                    Logger.info(logTag, "加密解密失败");
                    e.printStackTrace();
                }
            }
            return result;
        }

        /**
         * 当前不是wifi且设置了仅在wifi下载时返回true。
         */
        @Override
        public boolean isDownloadOnlyWhenWifi() {
            return !NetUtil.isWifi(getApplicationContext()) && DownloadConfig.isWifiOnly();
        }

    }

}
