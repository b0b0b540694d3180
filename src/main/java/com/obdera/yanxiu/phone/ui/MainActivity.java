/*
 * Home screen: it fills a side drawer with the user's profile from AppConfig, sends each feature
 * tile to its screen and runs the avatar change flow. Feature clicks first pass through
 * showEmptyPageIfBlocked, which sends users with an empty role or role "2" to a placeholder page
 * instead. The avatar flow chains activity results: a camera shot (9528) or a result with code 28
 * goes to startCrop, and the crop screen's result (958) gives a bitmap that uploadThumbnail sends
 * and caches. initData also rebuilds download records from finished video files, and a back press
 * opens an exit dialog instead of leaving.
 */
package com.obdera.yanxiu.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ActivityMenuConfig;
import com.obdera.baseui.activity.config.ActivityToolbarConfig;
import com.obdera.baseui.activity.view.TitleBarStyle;
import com.obdera.download.down.DownloadService;
import com.obdera.framework.AppManager;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.AppUtils;
import com.obdera.framework.utils.ConfigManager;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.framework.utils.StorageUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.framework.utils.ViewUtils;
import com.obdera.yanxiu.LearningStatistics.ui.LearningActivity;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.ui.ChatActivity;
import com.obdera.yanxiu.communication.view.EmptyView;
import com.obdera.yanxiu.consult.ui.PlanListActivity;
import com.obdera.yanxiu.consult.ui.ReportMainActivity;
import com.obdera.yanxiu.consult.ui.TaskCoreActivity;
import com.obdera.yanxiu.consult.ui.TaskCoreHostActivity;
import com.obdera.yanxiu.course.data.ExitDialog;
import com.obdera.yanxiu.course.player.service.StudyActionDb;
import com.obdera.yanxiu.course.ui.CourseActivity;
import com.obdera.yanxiu.course.ui.DownloadActivity;
import com.obdera.yanxiu.course.ui.SettingActivity;
import com.obdera.yanxiu.course.ui.SubjectActivity;
import com.obdera.yanxiu.journal.ui.JournalActivity;
import com.obdera.yanxiu.message.ui.EmptyActivity;
import com.obdera.yanxiu.message.ui.MsgAndNoticeActivity;
import com.obdera.yanxiu.personal.CropImageActivity;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.task.ResultLoader;
import com.obdera.yanxiu.phone.util.ImageUtil;
import com.obdera.yanxiu.phone.util.BitmapManager;
import com.obdera.yanxiu.phone.login.LoginActivity;
import com.obdera.yanxiu.phone.ui.cropper.InternalStorageContentProvider;
import com.obdera.yanxiu.phone.ui.widget.CustomImageView;
import com.obdera.yanxiu.phone.ui.widget.PhotoPickDialog;
import com.obdera.frame.callback.ResultCallback;

import java.io.File;
import java.util.Properties;

/**
 * @说明: 主页面
 */
public class MainActivity extends BaseActivity {

    private TextView nameView;
    private TextView userNameView;
    private TextView idView;
    private TextView titleView;
    private TextView companyView;
    private TextView subjectView;
    private CustomImageView iconView;
    private DrawerLayout drawerLayout;
    /**
     * Avatar returned by the crop screen. It is set in onActivityResult and read again in the
     * upload success callback, so it has to stay set until that callback runs.
     */
    private Bitmap thumbBitmap;
    /**
     * Set to this in initData. Toasts, the exit dialog and the upload callbacks use it.
     */
    private Context activityContext;
    /**
     * Camera output target chosen in initData. takePhoto writes to it, and startCrop hands its
     * path to the crop screen in camera mode.
     */
    private File tempFile;
    /**
     * File name of the camera temp file, placed under whichever directory initData picks.
     */
    public static String tempPhotoName = "temp_photo.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_main_layout);
    }

    @Override
    public ActivityToolbarConfig getToolbarConfig() {
        return null;
    }

    @Override
    public TitleBarStyle getTitleBarStyle() {
        return null;
    }

    @Override
    public ActivityMenuConfig getMenuConfig() {
        return new EmptyView(this);
    }

    @Override
    protected void initData() {
        // A null or empty volume list skips the download record restore entirely.
        String[] list = StorageUtils.getVolumePaths();
        //恢复下载记录
        if (list != null && list.length > 0) restoreDownloadRecords(list);

        activityContext = this;
        // The temp file goes to the external storage root when it is mounted, else to the app's
        // private files directory. takePhoto checks the same storage state to choose its output
        // URI.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))
            tempFile = new File(Environment.getExternalStorageDirectory(), tempPhotoName);
        else
            tempFile = new File(getFilesDir(), tempPhotoName);
    }

    @Override
    protected void findViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_main_toggle);
        nameView = (TextView) findViewById(R.id.tv_person_name);
        userNameView = (TextView) findViewById(R.id.tv_person_names);
        idView = (TextView) findViewById(R.id.tv_person_id);
        titleView = (TextView) findViewById(R.id.tv_main_title);
        companyView = (TextView) findViewById(R.id.tv_person_company);
        subjectView = (TextView) findViewById(R.id.tv_person_subject);
        iconView = (CustomImageView) findViewById(R.id.cv_person_icon);
        View switchView = findViewById(R.id.iv_main_switch);
        // Both header icons get their touch area enlarged by 100 on every side, as ViewUtils
        // interprets it.
        ViewUtils.expandTouchArea(switchView, 100, 100, 100, 100);
        View toggleView = findViewById(R.id.iv_main_toggle);
        ViewUtils.expandTouchArea(toggleView, 100, 100, 100, 100);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void fillData() {

        //设置界面基本展示数据
        String userName = AppConfig.getUserName();
        String name = AppConfig.getRealName();
        String id = AppConfig.getIdNumber();
        String company = AppConfig.getCompany();
        String subject = AppConfig.getSubject();
        String stage = AppConfig.getStage();
        Logger.debug(TAG, "TAG ==" + TAG + "userName  == " + userName);
        // Each empty profile field shows the placeholder 未填写.
        if (!TextUtils.isEmpty(name)) nameView.setText(name);
        else nameView.setText("未填写");
        if (!TextUtils.isEmpty(userName)) userNameView.setText(userName);
        else userNameView.setText("未填写");
        if (!TextUtils.isEmpty(company)) companyView.setText(company);
        else companyView.setText("未填写");
        // When stage and subject are both set, the stage comes first with a space between them. A
        // stage without a subject still shows the placeholder.
        if (!TextUtils.isEmpty(subject)) {
            if (!TextUtils.isEmpty(stage)) {
                subjectView.setText(stage + " " + subject);
            } else {
                subjectView.setText(subject);
            }
        } else subjectView.setText("未填写");
        // Only an 18-character ID is shown, masked: the first 5 characters, eight asterisks, then
        // characters 13 to 17 (5 + 8 + 5 = 18). Any other length shows the placeholder.
        if (!TextUtils.isEmpty(id) && id.length() == 18) {
            String regex = id.substring(0, 5) + "********" + id.substring(13, id.length());
            idView.setText(regex);
        } else idView.setText("未填写");
        ImageUtil.display(this, iconView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mill name is read again on every resume, so a change made while another screen was
        // in front shows on return. An empty name leaves the previous title in place.
        if (!TextUtils.isEmpty(AppConfig.getMillName())) {
            titleView.setText(AppConfig.getMillName());
        }

    }

    @Override
    protected void registerActivity() {
        AppManager.getInstance().addActivity(this);
    }

    /**
     * Dispatches clicks by view ID. setListeners registers nothing in this class.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_person_header:
                new PhotoPickDialog(this).show();
                break;
            case R.id.ll_person_setting:
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                break;
            case R.id.tv_person_exe:
                exitToLogin();
                break;
            case R.id.ll_main_lesson:
                // For each feature tile below, true from showEmptyPageIfBlocked means the
                // placeholder page has already opened, so the tile's own screen is skipped.
                if (!showEmptyPageIfBlocked("课程学习")) {
                    Intent jumpLesson = new Intent(this, CourseActivity.class);
                    jumpLesson.putExtra("millID", AppConfig.getMillId());
                    startActivity(jumpLesson);
                }
                break;
            case R.id.ll_main_plan:
                if (!showEmptyPageIfBlocked("研修计划")) {
                    PlanListActivity.start(this);
                }

                break;
            case R.id.iv_main_toggle:
                // Opens the left drawer only when it is closed. onPause closes it again.
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.iv_main_switch:
                startActivity(new Intent(MainActivity.this, SubjectActivity.class));
                break;
            case R.id.ll_main_message:
                if (!showEmptyPageIfBlocked("消息公告")) {
                    Intent intent = new Intent(MainActivity.this, MsgAndNoticeActivity.class);
                    intent.putExtra("millName", AppConfig.getMillName());
                    intent.putExtra("millID", AppConfig.getMillId());
                    // The stand ID travels under the extra key fangFlag.
                    intent.putExtra("fangFlag", AppConfig.getStandId());
                    startActivity(intent);
                }
                break;
            case R.id.ll_main_communicate:
                if (!showEmptyPageIfBlocked("研修交流")) {
                    Intent jumpChat = new Intent(this, ChatActivity.class);
                    String oForum = AppConfig.getMillId().trim();
                    jumpChat.putExtra("millID", AppConfig.getMillId());
                    jumpChat.putExtra("assessPeriodID", AppConfig.getAssessPeriodId());
                    jumpChat.putExtra("doubleStand", AppConfig.getDoubleStand());
                    jumpChat.putExtra("standID", AppConfig.getStandId());
                    startActivity(jumpChat);
                }
                break;
            case R.id.ll_main_share:
                if (!showEmptyPageIfBlocked("日志分享")) {
                    Intent intentJournal = new Intent(this, JournalActivity.class);
                    intentJournal.putExtra("millID", AppConfig.getMillId());
                    startActivity(intentJournal);
                }
                break;
            case R.id.ll_main_count:
                //进入学情统计
                if (!showEmptyPageIfBlocked("学情统计")) {
                    // The statistics screen opens only when NetworkUtils reports a connection.
                    // Otherwise a short 网络异常 toast is shown.
                    if (NetworkUtils.isConnected(ModelApplication.appContext)) {
                        Intent intent = new Intent(this, LearningActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(activityContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_main_newspaper:
                if (!showEmptyPageIfBlocked("查看简报")) {
                    ReportMainActivity.start(this);
                }

                break;
            case R.id.ll_main_offline_video:
                if (!showEmptyPageIfBlocked("离线视频")) {
                    Intent intent = new Intent(this, DownloadActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_main_manager:
                if (!showEmptyPageIfBlocked("作业中心")) {
                    // Maps the role to the list of roles to try. Role "1" gives {"1","2"}: "1"
                    // starts TaskCoreHostActivity and "2" matches no case. Role "3" gives
                    // {"3","4"} and starts only TaskCoreActivity. Any other role leaves the list
                    // empty, and nothing opens.
                    String[] roleIDs = {};
                    switch (AppConfig.getRoleId()) {
                        case "1":
                            roleIDs = new String[]{"1", "2"};
                            break;
                        case "3":
                            roleIDs = new String[]{"3", "4"};
                            break;
                        default:
                    }

                    for (String tmpRoleID : roleIDs) {
                        switch (tmpRoleID) {
                            case "1":
                                TaskCoreHostActivity.start(this);
                                break;
                            case "3":
                                TaskCoreActivity.start(this);
                                break;
                        }
                    }
                }
                break;

            default:
        }

    }

    /**
     * 角色为空或为"2"时跳转到空页面
     *
     * @param title 空页面标题
     * @return 是否已跳转到空页面
     */
    private boolean showEmptyPageIfBlocked(String title) {
        boolean blocked = false;
        String roleID = AppConfig.getRoleId();
        // Role is read fresh from AppConfig on each call, so it reflects the latest login or
        // logout.
        if (StringUtil.isEmpty(roleID) || "2".equals(roleID)) {
            blocked = true;
            Intent intent = new Intent(this, EmptyActivity.class);
            intent.putExtra("title", title);
            startActivity(intent);
        }
        return blocked;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the drawer on pause means the home screen returns with the drawer shut.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }


    }

    /**
     * Builds the exit confirmation. Its extra message line depends on pending study records.
     * setCancelable(false) lets only the dialog's own buttons close it. Confirming dismisses the
     * dialog, finishes this screen and calls AppUtils.exitApp with activityContext.
     */
    private void showExitDialog() {
        final ExitDialog dialog = new ExitDialog(
                MainActivity.this);
        dialog.show();
        final ExitDialog.ExitDialogLayout views = dialog.getContentView();
        views.title.setText("您确定退出应用吗?");
        // The extra message line is shown only while study records are waiting for upload.
        if (StudyActionDb.hasRecords()) {
            views.showMessage();
        }
        views.ok.setText("退出");
        dialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                AppUtils.exitApp(activityContext);
            }
        });
        dialog.setCancelable(false);
    }

    // 捕捉返回事件按钮
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a back press opens the dialog. A held key (repeat count
        // above 0) or the key-up does not open a second one. Back is consumed; every other key
        // goes on to the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                showExitDialog();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 退出登录
     */
    private void exitToLogin() {
        // Clears the stored session through logout, then starts LoginActivity with
        // FLAG_ACTIVITY_NEW_TASK. This screen itself is not finished here.
        if (this != null) {
            logout(this);
        }
        Intent intent = new Intent(MainActivity.this,
                LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }


    /**
     * 注销当前账户,停止相关服务
     *
     * @param context Context
     */
    public void logout(Context context) {
        //改变登录状态--登出账户
        AppConfig.setLoggedIn(false);
        // The stored IDs and auto-login flag are reset before the try. They stay cleared even if
        // the logout helper or stopping DownloadService throws, and such exceptions are only
        // printed.
        AppConfig.setRoleId("");
        AppConfig.setUserId("");
        AppConfig.setMillId("");
        AppConfig.setAutoLogin(false);
        try {
            com.obdera.common.LogoutHelper.onLogout();
            //停止课程视频下载的服务
            Intent intentCD = new Intent(context, DownloadService.class);
            context.stopService(intentCD);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns here without reaching super.onActivityResult.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The Intent from a code 28 result is forwarded unchanged to the crop screen in
            // gallery mode.
            case 28:
                startCrop(data);
                break;
            // 958 is the request code startCrop uses. The crop screen returns the bitmap in the
            // extra-data extra, and only a non-null bitmap is uploaded.
            case 958:
                thumbBitmap = data.getExtras().getParcelable("extra-data");
                if (thumbBitmap != null) {
                    uploadThumbnail();
                }
                break;
            // 9528 is takePhoto's request code. The photo is already at tempFile or the internal
            // provider URI, so startCrop gets null and uses camera mode.
            case 9528:
                startCrop(null);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A non-null Intent means a gallery pick and is passed through as the intent extra. null means
     * camera mode and sends tempFile's path. Both ways report back under 958.
     */
    private void startCrop(Intent cropIntent) {
        Intent intent = new Intent(this, CropImageActivity.class);
        if (cropIntent != null) {
            intent.putExtra("type", "gallery");
            intent.putExtra("intent", cropIntent);
        } else {
            intent.putExtra("path", tempFile.getPath());
            intent.putExtra("type", "camera");
        }

        startActivityForResult(intent, 958);
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        String storageState = Environment.getExternalStorageState();

        // The capture Intent asks the camera to write to tempFile when storage is mounted, else to
        // InternalStorageContentProvider's URI. Any failure to launch is only logged.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri output;
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                output = Uri.fromFile(tempFile);
            } else {
                output = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // return-data is set as well, but the result handler for 9528 ignores the returned
            // Intent and crops from the file.
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 9528);
        } catch (Exception e) {
            Log.d(TAG, "cannot take picture", e);
        }
    }

    /**
     * 上传头像
     */
    private void uploadThumbnail() {
        // Runs only when there is a network connection; otherwise it shows the no-internet toast.
        // The loading view shown here is hidden in both the success and error callbacks. An
        // exception thrown while setting up the upload is logged and shows the upload failure
        // toast.
        try {
            //联网
            boolean isConn = NetworkUtils.isConnected(this);
            if (isConn) {
                //有网的情况
                showLoading();
                BitmapManager bitmapManager = BitmapManager.getInstance();
                // The value passed to ResultLoader is the path of the cache file BitmapManager
                // keeps for the current user ID.
                String uploadUrl = bitmapManager.getCacheFile(AppConfig.getUserId(), this).toString();
                ResultLoader avatarUploader = new ResultLoader(activityContext, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The result is the uploaded avatar's URL.
                        onUploadSuccess(result);
                    }

                    public void onUploadSuccess(String result) {
                        MainActivity.this.hideLoading();
                        Toast.makeText(MainActivity.this.getApplicationContext(), R.string.user_upload_thumb_success, Toast.LENGTH_SHORT).show();
                        iconView.setImageBitmap(thumbBitmap);
                        //存储上传头像URL
                        String userID = AppConfig.getUserId();
                        // The URL is stored under the current user ID. The bitmap is then cached
                        // under that URL, and the uploaded crop cached under the user ID is deleted.
                        PreferenceStore.getInstance().saveImageUrl(userID, result);
                        //缓存头像bitmap
                        BitmapManager.getInstance().saveBitmap(result, thumbBitmap, activityContext);
                        BitmapManager.getInstance().deleteCache(userID, MainActivity.this.activityContext);
                    }

                    /**
                     * 上传失败时回调
                     */
                    @Override
                    public void onError(String result) {
                        MainActivity.this.hideLoading();
                        Toast.makeText(MainActivity.this.getApplicationContext(), R.string.user_upload_thumb_fault, Toast.LENGTH_SHORT).show();
                    }
                });
                // The upload runs through ResultLoader. Its result string, the avatar URL, arrives
                // in onSuccess or onError.
                avatarUploader.execute(uploadUrl);
            } else {
                Toast.makeText(getApplicationContext(), R.string.global_no_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            Toast.makeText(getApplicationContext(), R.string.user_upload_thumb_fault, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从下载路径中恢复下载记录
     */
    private void restoreDownloadRecords(String[] list) {
        // Restores records only when StartupConfig has a user ID. Each restored record is stamped
        // with that ID.
        String userID = com.obdera.startup.config.StartupConfig.getInstance().getUserId();

        if (!PathUtils.isEmpty(userID)) {
            ConfigManager configManager = ConfigManager.getInstance();
            Properties properties = configManager.getProperties();
            final String downloadRoot = properties.getProperty("downloadpath");
            //遍历各存储根目录
            for (String rootPath : list) {
                // The download folder is the volume path joined with the downloadpath value from
                // ConfigManager's properties. Volumes without that folder are skipped.
                File downloadRootFile = new File("" + rootPath + File.separator + downloadRoot);
                //下载根目录不存在则跳过
                if (!downloadRootFile.exists()) {
                    continue;
                }

                // A one-element array, so this loop runs once, for the download root.
                File[] idFiles = {downloadRootFile};
                for (File idFile : idFiles) {
                    if (idFile.exists()) {
                        //查找里面mill目录
                        File[] millFiles = idFile.listFiles();
                        //如果下面都没有目录，则不再向下查找
                        if (millFiles == null || millFiles.length == 0) continue;
                        for (File millFile : millFiles) {
                            String millID = millFile.getName();
                            // Expected layout below the root: a mill ID folder, then a course ID
                            // folder, then a video ID folder. The folder names become the IDs in
                            // the record, and hidden entries and plain files are skipped at each
                            // level.
                            if (millFile.isDirectory() && !millFile.isHidden()) {//确保是目录，不是隐藏文件
                                //查找里面的course目录
                                File[] courseFiles = millFile.listFiles();
                                for (File courseFile : courseFiles) {
                                    String courseID = courseFile.getName();
                                    if (courseFile.isDirectory() && !courseFile.isHidden()) {//确保是目录，不是隐藏文件
                                        //查找里面的视频目录
                                        File[] bdFiles = courseFile.listFiles();
                                        for (File bdFile : bdFiles) {
                                            if (bdFile.isDirectory() && !bdFile.isHidden()) {//确保是目录，不是隐藏文件
                                                String videoID = bdFile.getName();
                                                File videofileDatfile = new File(bdFile, "videofile.dat");
                                                File videofileMp4file = new File(bdFile, "videofile.mp4");
                                                // Only a video folder holding videofile.mp4 counts
                                                // as finished and is restored. Its length is passed
                                                // as both total and last size, so the record reads
                                                // as fully downloaded; videofile.dat is built but
                                                // not checked.
                                                if (videofileMp4file.exists()) {//如果下载完了，才来恢复
                                                    long totalSize = videofileMp4file.length();
                                                    long lastSize = totalSize;
                                                    com.obdera.yanxiu.course.data.LearnDb.restoreDownload(millID, courseID, videoID, 0,
                                                            userID, 1, bdFile.getAbsolutePath(), totalSize, lastSize);
                                                    Logger.info(TAG, "从文件恢复下载记录courseID=" + courseID + ",videoid=" + videoID);
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

    }
}
