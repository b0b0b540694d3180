/*
 * Settings screen that binds its check boxes and choice dialogs to the PlaySettings and
 * DownloadSettings singletons, lets the user pick a storage root for downloads, toggles debug
 * logging, clears caches, checks for updates and opens the about and feedback screens. findViews
 * assigns every view field, setListeners wires the handlers, and afterViews copies the stored
 * settings into the widgets; the last two dereference those fields, so findViews must have run
 * first. The field storagePaths is shared by the download-path listener, its background search and
 * addAppStoragePath. Each path change ends in updateCacheInfo, which refreshes the path and size
 * labels.
 */
package com.obdera.yanxiu.course.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ActivityMenuConfig;
import com.obdera.baseui.activity.config.ActivityToolbarConfig;
import com.obdera.baseui.activity.view.TitleBarStyle;
import com.obdera.classroom.cwarepackage.DownloadSettings;
import com.obdera.classroom.cwarepackage.config.DownloadPathConfig;
import com.obdera.framework.AppManager;
import com.obdera.framework.log.DebugReporter;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.AppInfoUtils;
import com.obdera.framework.utils.CacheUtils;
import com.obdera.framework.utils.ConfigManager;
import com.obdera.frame.info.DeviceInfo;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.framework.utils.StorageUtils;
import com.obdera.framework.utils.SystemInfo;
import com.obdera.framework.utils.ToastUtils;
import com.obdera.framework.utils.ViewUtils;
import com.obdera.startup.update.UpdateManager;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.personal.AboutActivity;
import com.obdera.yanxiu.personal.FeedbackActivity;
import com.obdera.yanxiu.phone.settings.PlaySettings;
import com.obdera.yanxiu.phone.util.TipUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Acts as the click listener for the six setting rows and both title-bar buttons; onClick below
 * dispatches on the view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout aboutLayout, clearLayout, feedbackLayout,
			checkLayout, debugLayout, sendLayout;
	private RelativeLayout pathDefaultLayout;
	private RelativeLayout defaultDownloadLayout;
	private TextView downloadTypeText;
	private CheckBox playCheck, downloadCheck, videoTypeCheck, threadCheck;
	private UpdateManager updateManager;
	private TextView debugText, versionText;
	private TextView defaultSizeText, totalSizeText, downloadPathText;
	private TextView titleText, leftBarText, rightBarText;
	/**
	 * Candidate storage roots offered in the path dialog. It stays null until the path row is
	 * first clicked, and it is replaced with a new array rather than edited in place.
	 */
	private String[] storagePaths;

	@Override
	protected void initContentView() {
		setContentView(R.layout.course_download_setting_layout);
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
		return null;
	}

	@Override
	protected void initVariables() {
		updateManager = new UpdateManager(SettingActivity.this, "SETTING");
	}

	@Override
	protected void findViews() {
		versionText = (TextView) findViewById(R.id.tv_setting_version);
		titleText = (TextView) findViewById(R.id.bar_title);
		leftBarText = (TextView) findViewById(R.id.bar_left);
		rightBarText = (TextView) findViewById(R.id.bar_right);
		// Enlarges the back button's tap area by 80 on each side, so the small title-bar text is
		// easier to hit.
		ViewUtils.expandTouchArea(leftBarText, 80, 80, 80, 80);
		rightBarText.setVisibility(View.GONE);
		playCheck = (CheckBox) findViewById(R.id.play_check);
		downloadCheck = (CheckBox) findViewById(R.id.download_check);
		videoTypeCheck = (CheckBox) findViewById(R.id.download_video_isType);
		threadCheck = (CheckBox) findViewById(R.id.download_thread);
		downloadTypeText = (TextView) findViewById(R.id.download_setting);
		defaultDownloadLayout = (RelativeLayout) findViewById(R.id.download_default);
		pathDefaultLayout = (RelativeLayout) findViewById(R.id.download_path_default);
		defaultSizeText = (TextView) findViewById(R.id.defaultDownloadSizeTextView);
		totalSizeText = (TextView) findViewById(R.id.defaultDownloadSizeTextView_total);
		downloadPathText = (TextView) findViewById(R.id.defaultDownloadPathTextView);
		aboutLayout = (RelativeLayout) findViewById(R.id.rl_setting_us);
		clearLayout = (RelativeLayout) findViewById(R.id.rl_setting_clear);
		feedbackLayout = (RelativeLayout) findViewById(R.id.rl_setting_feedback);
		checkLayout = (RelativeLayout) findViewById(R.id.rl_setting_check);
		debugLayout = (RelativeLayout) findViewById(R.id.rl_setting_debug);
		sendLayout = (RelativeLayout) findViewById(R.id.rl_setting_send);

		debugText = (TextView) findViewById(R.id.tv_setting_debug);
	}

	@Override
	protected void setListeners() {
		aboutLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		checkLayout.setOnClickListener(this);
		debugLayout.setOnClickListener(this);
		sendLayout.setOnClickListener(this);

		titleText.setText("设置");
		versionText.setText("V" + AppInfoUtils.getVersionName(this));
		rightBarText.setOnClickListener(this);
		leftBarText.setOnClickListener(this);

		// Every toggle writes straight through to its settings singleton on each change, with no
		// confirmation step and nothing to undo.
		playCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked) {
							PlaySettings.getInstance().setPlayCheckEnabled(true);
						} else {
							PlaySettings.getInstance().setPlayCheckEnabled(false);
						}
					}
				});

		downloadCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked) {
							DownloadSettings.getInstance().setDownloadCheckEnabled(true);
						} else {
							DownloadSettings.getInstance().setDownloadCheckEnabled(false);
						}

					}
				});

		videoTypeCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						// The video type is stored as the string "1" or "0"; afterViews treats any
						// value other than "1" as unchecked.
						if (isChecked) {
							DownloadSettings.getInstance();
							DownloadSettings.getInstance().setVideoType("1");
						} else {
							DownloadSettings.getInstance();
							DownloadSettings.getInstance().setVideoType("0");
						}

					}
				});
		threadCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked) {
							DownloadSettings.getInstance().setMultiThread(true);
						} else {
							DownloadSettings.getInstance().setMultiThread(false);
						}
					}
				});

		defaultDownloadLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The preselected item is the stored mode used as an index, so mode 0 highlights
				// the first entry and 1 the second. Picking an entry saves it, updates the label
				// and closes the dialog.
				new AlertDialog.Builder(context)
						.setTitle("请选择默认下载模式")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(new String[] { "视频", "音频", },
								DownloadSettings.getInstance().getDefaultDownloadMode(),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == 0) {
											DownloadSettings.getInstance();
											DownloadSettings.getInstance().setDefaultDownloadMode(0);
											downloadTypeText.setText("视频");
										} else {
											DownloadSettings.getInstance();
											DownloadSettings.getInstance().setDefaultDownloadMode(1);
											downloadTypeText.setText("音频");
										}
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
			}
		});

		pathDefaultLayout.setOnClickListener(new View.OnClickListener() {
			// Shared by searchStorage, which creates and shows the dialog, and the handler, which
			// closes it.
			ProgressDialog progressDialog;
			// The no-argument Handler binds to the looper of the thread that builds this listener,
			// so handleMessage runs there and not on the search thread. That makes it a safe place
			// to touch dialogs.
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					// After a search, fewer than two roots means nothing new was found, so an
					// error toast replaces the dialog. BadTokenException is caught in case the
					// activity window has already gone away.
					if (storagePaths.length < 2) {
						ToastUtils.showError(context, "未能识别其他存储卡！");
					} else {
						try {
							showPathChoiceDialog();
						} catch (WindowManager.BadTokenException e) {
							e.printStackTrace();
						}
					}
				}

			};

			@Override
			public void onClick(View arg0) {
				// Loads the roots once. Later clicks reuse the cached array, including any result
				// of an earlier search.
				if (storagePaths == null) {
					storagePaths = StorageUtils.getStoragePaths();
				}
				if (storagePaths != null) {
					// Adds the root that holds the app's private directory before counting, so the
					// single-card branch is taken only when that root was already listed.
					addAppStoragePath();
					// With exactly one root, the user is asked whether to search for more;
					// otherwise the choice dialog opens at once. A null result from
					// getStoragePaths makes the click do nothing.
					if (storagePaths.length == 1) {
						try {
							showSingleCardDialog();
						} catch (WindowManager.BadTokenException e) {
							e.printStackTrace();
						}
					} else {
						try {
							showPathChoiceDialog();
						} catch (WindowManager.BadTokenException e) {
							e.printStackTrace();
						}
					}
				}
			}

			/**
			 * 提供给用户选择是否需要再检测一遍的对话框
			 */
			private void showSingleCardDialog() {
				new AlertDialog.Builder(context)
						.setTitle("只识别了一张存储卡")
						.setMessage("是否继续查找其他存储卡")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								})
						.setPositiveButton("查找",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										searchStorage();
									}
								}).show();
			}

			private void searchStorage() {
				// The progress dialog is shown before the thread starts, and the handler closes it
				// when the search finishes.
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("正在查找...");
				progressDialog.show();
				new Thread() {
					public void run() {
						ArrayList<String> storageList = com.obdera.yanxiu.course.utils.StorageUtils.findWritablePaths();
						// The search result replaces the list only when it finds at least two
						// writable paths, so a poor result never shrinks a list that is already
						// known.
						if (storageList.size() > 1) {
							storagePaths = storageList.toArray(new String[0]);
						}
						addAppStoragePath();
						// The message content is ignored; the empty message only signals
						// completion to the handler.
						handler.sendEmptyMessage(0);
					}
				}.start();
			}

			/**
			 * 默认下载路径选择
			 */
			private void showPathChoiceDialog() {
				// A checked index of -1 means no entry starts selected. The neutral button cancels
				// this dialog and runs a new search.
				new AlertDialog.Builder(context)
						.setTitle("请选择默认下载路径")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(storagePaths, -1,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Properties properties = ConfigManager
												.getInstance().getProperties();
										// For a root of /storage/card and a downloadpath property
										// of X, limitedPath becomes /storage/card/X. unlimitedPath
										// is built the same way from downloadnomediapath; both are
										// created, but only limitedPath is saved.
										String paths = storagePaths[which];
										String limitedPath = paths
												+ File.separator
												+ properties
														.getProperty("downloadpath");
										String unlimitedPath = paths
												+ File.separator
												+ properties
														.getProperty("downloadnomediapath");
										// 创建路径
										FileUtils.createDir(limitedPath);
										FileUtils.createDir(unlimitedPath);
										// Falls back when the directory could not be created, or,
										// on API 19 and later, when a probe file limitedPath/test
										// is not writable. On older APIs an unwritable but
										// existing directory is accepted.
										if (!new File(limitedPath).exists()
												|| (!com.obdera.yanxiu.course.utils.StorageUtils
														.isWritablePath(limitedPath + "/test") && Build.VERSION.SDK_INT >= 19)) {
											if (Build.VERSION.SDK_INT >= 19) {
												// On API 19 and later only the app-specific
												// directory under a secondary root can be written,
												// so the path switches to
												// root/Android/data/<package>/files/.
												// getExternalFilesDir is called so the system
												// creates the app's directory before createDir.
												limitedPath = paths
														+ File.separator
														+ "Android/data/"
														+ context
																.getPackageName()
														+ "/files/";
												// 创建4.4以上的文件夹
												context.getExternalFilesDir(null)
														.mkdirs();
												FileUtils.createDir(limitedPath);
												if (!new File(limitedPath)
														.exists()) {
													ToastUtils
															.showMessage(context,
																	"因Android 4.4限制须手动创建"
																			+ limitedPath);
												}
											} else {
												// Below API 19 a directory that could not be created
												// leaves no fallback; the null value leads to the
												// failure toast.
												limitedPath = null;
											}
										}
										// Only a non-empty path is saved, and updateCacheInfo then
										// shows the new location and its sizes.
										if (PathUtils.isNotEmpty(limitedPath)) {
											DownloadSettings.getInstance();
											DownloadSettings.getInstance().setDownloadPath(limitedPath);
											updateCacheInfo();
										} else {
											ToastUtils.showError(context, "修改下载路径失败！");
										}
										dialog.dismiss();
									}
								}).setNeutralButton("查找",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												searchStorage();
											}
										}).setNegativeButton("取消", null).show();
			}
		});
	}

	@Override
	protected void afterViews() {
		// If the checked-change listeners are already attached, each setChecked here fires them,
		// which writes back the value just read.
		if (PlaySettings.getInstance().isPlayCheckEnabled()) {
			playCheck.setChecked(true);
		} else {
			playCheck.setChecked(false);
		}
		if (DownloadSettings.getInstance().isDownloadCheckEnabled()) {
			downloadCheck.setChecked(true);
		} else {
			downloadCheck.setChecked(false);
		}

		DownloadSettings.getInstance();
		if ("1".equals(DownloadSettings.getInstance().getVideoType())) {
			videoTypeCheck.setChecked(true);
		} else {
			videoTypeCheck.setChecked(false);
		}
		if (DownloadSettings.getInstance().isMultiThread()) {
			threadCheck.setChecked(true);
		} else {
			threadCheck.setChecked(false);
		}
		DownloadSettings.getInstance();
		if (DownloadSettings.getInstance().getDefaultDownloadMode() == 0) {
			downloadTypeText.setText("视频");
		} else {
			downloadTypeText.setText("音频");
		}
		// The debug flag is static on Logger, so it persists beyond this screen; the send-log row
		// is shown only while it is on.
		if (!Logger.debugMode) {
			sendLayout.setVisibility(View.GONE);
			debugText.setText("点击打开调试模式");
		} else {
			sendLayout.setVisibility(View.VISIBLE);
			debugText.setText("调试模式已打开");
		}
		// Shows the current download path and its available and total sizes at startup.
		updateCacheInfo();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The right bar button is hidden and has no case here, so a click on it does nothing.
		switch (v.getId()) {
		case R.id.rl_setting_us:
			intent = new Intent(SettingActivity.this, AboutActivity.class);
			intent.putExtra("title", "关于我们");
			startActivity(intent);
			break;
		case R.id.rl_setting_check:
			checkUpdate();
			break;
		case R.id.rl_setting_clear:
			clearCache();
			break;
		case R.id.rl_setting_feedback:
			startActivity(new Intent(SettingActivity.this,
					FeedbackActivity.class));
			break;
		case R.id.rl_setting_send:
			Logger.sendLog(this);
			break;
		case R.id.rl_setting_debug:
			// Turning debug mode on installs a DebugReporter and logs device and system info
			// through it.
			if (!Logger.debugMode) {
				Logger.debugMode = true;
				Logger.setReporter(new DebugReporter(this));
				Logger.info("BaseActivity", DeviceInfo.getInfo(this));
				Logger.info("BaseActivity", SystemInfo.getInfo(this));
				sendLayout.setVisibility(View.VISIBLE);
				debugText.setText("调试模式已打开");
			} else {
				sendLayout.setVisibility(View.GONE);
				debugText.setText("点击打开调试模式");
				// Turning it off only clears the flag and hides the send row; the reporter set
				// earlier stays in place.
				Logger.debugMode = false;
			}
			break;
		case R.id.bar_left:
			finish();

			// overridePendingTransition is called right after finish so the given animations apply
			// to this screen's exit.
			this.overridePendingTransition(R.anim.course_major_anim,
					R.anim.course_activity_left_out);
			break;

		}

	}

	public void updateCacheInfo() {
		// The path is read from DownloadPathConfig, not DownloadSettings. If it is empty or does
		// not exist, the labels keep their previous text.
		String path = DownloadPathConfig.getDownloadPath();
		if (PathUtils.isNotEmpty(path) && new File(path).exists()) {
			downloadPathText.setText(path);
			defaultSizeText
					.setText(StorageUtils.getAvailableSize(context, path));
			totalSizeText.setText(StorageUtils.getTotalSize(context, path));
		}
	}

	/**
	 * 创建应用私有目录，并在其所在存储根目录不在列表中时加入存储列表
	 */
	private void addAppStoragePath() {
		try {
			if (null != storagePaths) {
				// getExternalFilesDir returns root/Android/data/<package>/files. The three
				// getParentFile calls and getParent climb files, package, data and Android to
				// reach the root. Any exception, such as a null directory when storage is
				// unavailable, is caught and printed, and the list is left unchanged.
				File privateDir = context.getExternalFilesDir(null);
				privateDir.mkdirs();
				// 将/mnt/sdcard/Android/data/包名/files转义为/mnt/sdcard
				String privateDirPath = context.getExternalFilesDir(null)
						.getParentFile().getParentFile().getParentFile()
						.getParent();
				ArrayList<String> storageArray = new ArrayList<String>();
				// The root is appended only if an identical string is absent, so repeated calls
				// never add it twice.
				if (!containsPath(storagePaths, privateDirPath)) {
					for (int i = 0; i < storagePaths.length; i++) {
						storageArray.add(storagePaths[i]);
					}
					storageArray.add(privateDirPath);
					storagePaths = storageArray.toArray(storageArray
							.toArray(new String[0]));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean containsPath(String[] paths, String path) {
		boolean contains = false;
		// Uses exact string equality, so /mnt/sdcard and /mnt/sdcard/ count as different. A null
		// array or a null element throws.
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].equals(path)) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	@Override
	protected void release() {
		// Unregisters this activity from the app-wide AppManager.
		AppManager.getInstance().removeActivity(this);

	}

	private void checkUpdate() {
		// Without a network a toast is shown. If the update URL is empty, nothing happens and no
		// message is given.
		if (NetworkUtils.isNetworkAvailable(this)) {
			String url = AppInfoUtils.getUpdateUrl(this);
			if (PathUtils.isNotEmpty(url))
				updateManager.checkUpdate();
		} else {
			ToastUtils.showMessageRes(this, R.string.global_no_internet);
		}
	}

	public void clearCache() {
		// Records an analytics event before clearing.
		MobclickAgent.onEvent(this, "664");
		try {
			// The app cache is cleared first, then the common cache. If either throws, the failure
			// tip replaces the success tip, even when the first clear has already finished.
			CacheUtils.clearAppCache(this);
			CacheUtils.clearCommonCache();
			TipUtil.showTipIcon(this, R.drawable.phone_my_set_delete_ok,
					R.string.setting_clear_cache_success);
		} catch (Exception e) {
			e.printStackTrace();
			TipUtil.showTipRes(this, TipUtil.TipType.ERR,
					R.string.setting_clear_cache_fail);
		}
	}
}
