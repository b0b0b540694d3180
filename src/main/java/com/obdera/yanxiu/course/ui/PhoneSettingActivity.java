/*
 * Client settings screen with five switches, a media-type label, and the storage path with its
 * available and total size. initValues loads the playback switch from PreferenceStore and the rest
 * from DownloadConfig, then calls refreshPathInfo. Every switch and both setting rows get a
 * listener object constructed with this activity, and those listeners react to changes. onClick
 * only finishes the screen from the back button. addDefaultPath adds a default storage root to
 * downloadPaths when that array is non-null and does not already hold it.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.util.StorageHelper;
import com.obdera.frame.util.ViewUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

import java.io.File;
import java.util.ArrayList;

/**
 * 客户端设置类
 */
public class PhoneSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView backButton;
    private TextView rightButton;
    private CheckBox playCheck;
    private CheckBox downloadCheck;
    private CheckBox urlCheck;
    private CheckBox videoTypeCheck;
    private CheckBox threadCheck;
    TextView downloadSettingView;
    private RelativeLayout defaultDownloadLayout;
    private RelativeLayout pathDefaultLayout;
    private TextView defaultSizeView;
    private TextView totalSizeView;
    private TextView pathView;

    /**
     * Candidate storage roots. addDefaultPath works on it only when it is non-null and appends at
     * most one entry per call.
     */
    String[] downloadPaths;

    @Override
    protected void initLayout() {
        setContentView(R.layout.phone_setting_layout);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.bar_title);
        backButton = (TextView) findViewById(R.id.bar_left);
        rightButton = (TextView) findViewById(R.id.bar_right);
        // Enlarges the back button's touch area, with 80 passed for each of the four sides.
        ViewUtil.enlargeTouchArea(backButton, 80, 80, 80, 80);
        // The right bar button is hidden; it still gets this activity as listener, but onClick
        // ignores its id.
        rightButton.setVisibility(View.GONE);
        playCheck = (CheckBox) findViewById(R.id.play_check); // 手机播放开关
        downloadCheck = (CheckBox) findViewById(R.id.download_check); // 视频下载开关
        // This screen has one switch more than the download settings screen. Its state comes from
        // DownloadConfig.isUrlCheckEnabled, and changes go to PhoneSettingExtraOptionSwitchListener.
        urlCheck = (CheckBox) findViewById(R.id.download_url_check);
        videoTypeCheck = (CheckBox) findViewById(R.id.download_video_isType);
        threadCheck = (CheckBox) findViewById(R.id.download_thread);
        downloadSettingView = (TextView) findViewById(R.id.download_setting);
        defaultDownloadLayout = (RelativeLayout) findViewById(R.id.download_default);
        pathDefaultLayout = (RelativeLayout) findViewById(R.id.download_path_default);
        defaultSizeView = (TextView) findViewById(R.id.defaultDownloadSizeTextView);
        totalSizeView = (TextView) findViewById(R.id.defaultDownloadSizeTextView_total);
        pathView = (TextView) findViewById(R.id.defaultDownloadPathTextView);
    }

    @Override
    protected void initListeners() {
        rightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playCheck.setOnCheckedChangeListener(new PhoneSettingPhoneSwitchListener(this));
        downloadCheck.setOnCheckedChangeListener(new PhoneSettingFlagSwitchListener(this));
        urlCheck.setOnCheckedChangeListener(new PhoneSettingExtraOptionSwitchListener(this));
        videoTypeCheck.setOnCheckedChangeListener(new PhoneSettingQualitySwitchListener(this));
        threadCheck.setOnCheckedChangeListener(new PhoneSettingOptionSwitchListener(this));
        defaultDownloadLayout.setOnClickListener(new DownloadModeClickListener(this));
        pathDefaultLayout.setOnClickListener(new StorageLookupClickListener(this));
    }

    @Override
    protected void initValues() {
        titleView.setText("设置");

        if (PreferenceStore.getInstance().getPlayCheck()) {
            playCheck.setChecked(true);
        } else {
            playCheck.setChecked(false);
        }

        if (DownloadConfig.isDownloadEnabled()) {
            downloadCheck.setChecked(true);
        } else {
            downloadCheck.setChecked(false);
        }

        // The extra switch mirrors isUrlCheckEnabled in the same way the others mirror their
        // flags.
        if (DownloadConfig.isUrlCheckEnabled()) {
            urlCheck.setChecked(true);
        } else {
            urlCheck.setChecked(false);
        }
        // "1".equals tolerates a null video type; only "1" ticks the box.
        if ("1".equals(DownloadConfig.getVideoType())) {
            videoTypeCheck.setChecked(true);
        } else {
            videoTypeCheck.setChecked(false);
        }
        if (DownloadConfig.isThreadEnabled()) {
            threadCheck.setChecked(true);
        } else {
            threadCheck.setChecked(false);
        }
        // Any nonzero media type shows "音频" (audio).
        if (DownloadConfig.getMediaType() == 0) {// 0为视频，1为音频
            downloadSettingView.setText("视频");
        } else {
            downloadSettingView.setText("音频");
        }
        refreshPathInfo();
    }


    /**
     * 刷新路径信息
     */
    public void refreshPathInfo() {
        String path = DownloadPathHelper.getDownloadPath();
        // Both checks must pass before the views are written; a missing or empty path leaves the
        // previous text in place.
        if (PathUtils.isNotEmpty(path) && new File(path).exists()) {
            pathView.setText(path);
            defaultSizeView.setText(StorageHelper.getAvailableSize(activity, path));
            totalSizeView.setText(StorageHelper.getTotalSize(activity, path));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The exit animation is set right after finish() so it applies to this screen's
            // closing transition.
            case R.id.bar_left:
                finish();
                overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void release() {

    }


    /** 添加系统默认路径 */
    final void addDefaultPath() {
        // Failures, such as getExternalFilesDir returning null when storage is unavailable, are
        // caught, printed, and leave downloadPaths unchanged.
        try {
            if (downloadPaths != null) {
                // 赋值默认目录
                activity.getExternalFilesDir(null).mkdirs();
                // Four steps up from the external files dir give the storage root. For example,
                // /storage/emulated/0/Android/data/pkg/files leads to /storage/emulated/0.
                String path = activity.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().getParent();
                ArrayList<String> list = new ArrayList<String>();
                if (!containsPath(downloadPaths, path)) {
                    for (int i = 0; i < downloadPaths.length; i++) {
                        list.add(downloadPaths[i]);
                    }
                    list.add(path);
                    // The new array holds the old entries in order, with the default root appended
                    // last.
                    downloadPaths = list.toArray(list.toArray(new String[] {}));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact, case-sensitive string match in a linear scan; it returns false for an empty array and
     * requires every entry to be non-null.
     */
    public static boolean containsPath(String[] paths, String defaultPath) {
        boolean isContains = false;
        for (int i = 0; i < paths.length; i++) {
            if (paths[i].equals(defaultPath)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }
}
