/*
 * An Activity that takes an update URL and a message from its Intent, shows an upgrade prompt, and
 * starts the download when the user confirms. initData reads the extras and the app label, and
 * showDialog builds the dialog. doDownLoad hands the URL and title to UpdateDownAppService on API
 * above 10, or opens the URL with a VIEW intent otherwise. Every outcome of the dialog, whether
 * cancel, confirm or decline, finishes the activity.
 */
package com.obdera.frame.jpush.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;

public class DownLoadDailog extends Activity {
	//TODO:先使用 系统时间值 + _.apk 当作临时文件名
	private static String TEMPAPK=System.currentTimeMillis()+"_.apk";
	private String downloadUrl;//下载地址
	private String title;
	private String msg;//下载信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initData();
		showDialog(msg);
	}

	/**
	 * 接收通过Intent传递的下载地址和信息体
	 */
	private void initData() {
		Intent intent = getIntent();
		// Either extra is null if the sender omits it; showDialog turns a null message into an
		// empty one.
		downloadUrl = intent.getStringExtra("NOTIFICATION_URI");
		msg = intent.getStringExtra("NOTIFICATION_MESSAGE");
		// The app's own label becomes the title passed to the download service.
		title = getApplicationInfo().loadLabel(getPackageManager()).toString();
	}

	/**
	 * 弹窗
	 * 
	 * @param message
	 *            弹窗消息体
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void showDialog(String message) {
		// Replacing null with "" lets Html.fromHtml below always receive a string.
		if (message == null)
			message = "";
		android.app.AlertDialog.Builder builder = null;
		// Uses the dark device-default theme on API 14+, Holo dark on API 11–13, and the plain
		// builder below API 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			builder = new android.app.AlertDialog.Builder(this,
					android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new android.app.AlertDialog.Builder(this,
					android.app.AlertDialog.THEME_HOLO_DARK);
		} else {
			builder = new android.app.AlertDialog.Builder(this);
		}
		// Cancelable, so back or an outside touch finishes the activity through the cancel
		// listener; the message is rendered as HTML.
		builder.setCancelable(true).setOnCancelListener(
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).setTitle("升级提醒").setMessage(Html.fromHtml(message))
				.setPositiveButton("马上更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The download is started before finish so the service or VIEW
								// intent is launched from a live activity.
								doDownLoad();
								finish();
							}
						})
				.setNegativeButton("以后再说",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create().show();

	}

	// ==================下载地址开始下载=====================
	final void doDownLoad() {
		// API above 10 goes through the DownloadManager-based service, and older devices fall back
		// to opening the URL directly.
		if (Build.VERSION.SDK_INT > 10) {
			Intent upIntent = new Intent(getApplicationContext(), UpdateDownAppService.class);
			upIntent.putExtra(UpdateDownAppService.TITLE, title);
			upIntent.putExtra(UpdateDownAppService.URL, downloadUrl);
			startService(upIntent);
		} else {
			webDownload(downloadUrl);
		}
	}
	
	// ====================Web 下载=======================
	private void webDownload(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url;
		try {
			// If parsing throws, the method returns without starting anything.
			content_url = Uri.parse(url);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		intent.setData(content_url);
		startActivity(intent);
	}
}
