/*
 * Settings screen for downloading: four switches, a media-type label, and the storage path with
 * its available and total size. initValues reads the current states from PreferenceStore and
 * DownloadConfig into the views and then calls refreshPathInfo. Each switch, and each of the two
 * setting rows, gets its own listener object built with this activity; those listeners handle
 * changes, while onClick here only handles the back button. addDefaultPath adds a default storage
 * root to downloadPaths when that array is set and lacks it.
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

public class DownloadSettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private TextView backButton;
	private TextView rightButton;
	private CheckBox playCheck;
	private CheckBox downloadCheck;
	private CheckBox videoTypeCheck;
	private CheckBox threadCheck;
	TextView downloadSettingView;
	private RelativeLayout defaultDownloadLayout;
	private RelativeLayout pathDefaultLayout;
	private TextView defaultSizeView;
	private TextView totalSizeView;
	private TextView pathView;

	/**
	 * Candidate storage roots. addDefaultPath only touches it when it is non-null and grows it by
	 * at most one entry per call.
	 */
	String[] downloadPaths;

	@Override
	protected void initLayout() {
		setContentView(R.layout.course_download_setting_layout);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.bar_title);
		backButton = (TextView) findViewById(R.id.bar_left);
		rightButton = (TextView) findViewById(R.id.bar_right);
		ViewUtil.enlargeTouchArea(backButton, 80, 80, 80, 80);
		// The right bar button is hidden; its listener is still set, but onClick has no case for
		// its id.
		rightButton.setVisibility(View.GONE);
		playCheck = (CheckBox) findViewById(R.id.play_check);
		downloadCheck = (CheckBox) findViewById(R.id.download_check);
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
		playCheck.setOnCheckedChangeListener(new DownloadSettingPhoneSwitchListener(this));
		downloadCheck.setOnCheckedChangeListener(new DownloadSettingFlagSwitchListener(this));
		videoTypeCheck.setOnCheckedChangeListener(new DownloadSettingQualitySwitchListener(this));
		threadCheck.setOnCheckedChangeListener(new DownloadSettingOptionSwitchListener(this));
		defaultDownloadLayout.setOnClickListener(new DownloadSettingModeClickListener(this));
		pathDefaultLayout.setOnClickListener(new StoragePathClickListener(this));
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
		// The video type is stored as a string; only "1" ticks the box, and any other value, null
		// included, leaves it unticked.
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
		// Any value other than 0 shows the audio label "音频".
		if (DownloadConfig.getMediaType() == 0) {// 0为视频，1为音频
			downloadSettingView.setText("视频");
		} else {
			downloadSettingView.setText("音频");
		}
		refreshPathInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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

	public void refreshPathInfo() {
		String path = DownloadPathHelper.getDownloadPath();
		// The views are updated only when the path is non-empty and exists on disk; otherwise they
		// keep whatever they showed before.
		if (PathUtils.isNotEmpty(path) && new File(path).exists()) {
			pathView.setText(path);
			defaultSizeView.setText(StorageHelper.getAvailableSize(activity, path));
			totalSizeView.setText(StorageHelper.getTotalSize(activity, path));
		}
	}

	/** 添加系统默认路径 */
	final void addDefaultPath() {
		// Any exception, including a null from getExternalFilesDir when external storage is
		// unavailable, is printed and downloadPaths is left as it was.
		try {
			if (downloadPaths != null) {
				// 赋值默认目录
				activity.getExternalFilesDir(null).mkdirs();
				// Walks four levels up from the app's external files dir. For example,
				// /storage/emulated/0/Android/data/pkg/files goes to pkg, then data, then Android,
				// and getParent() yields /storage/emulated/0.
				String path = activity.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().getParent();
				ArrayList<String> list = new ArrayList<String>();
				if (!containsPath(downloadPaths, path)) {
					for (int i = 0; i < downloadPaths.length; i++) {
						list.add(downloadPaths[i]);
					}
					list.add(path);
					// The result is the old entries in order with the default root last. For
					// example, ["/a"] becomes ["/a", "/storage/emulated/0"].
					downloadPaths = list.toArray(list.toArray(new String[] {}));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search with exact String.equals, so "/x" and "/x/" count as different. Every entry
	 * must be non-null, and an empty array returns false.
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
