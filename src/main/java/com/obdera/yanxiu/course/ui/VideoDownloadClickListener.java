/*
 * Decides what a tap on a single video does. A video the download manager already lists is added
 * again and the list refreshed; otherwise status 0 starts a new download, status 1 only shows an
 * already-downloaded toast, and status 4 resumes, while other statuses do nothing. Starting or
 * resuming needs a network. On mobile data, the wifi-only setting either shows the wifi tip or a
 * confirm dialog whose buttons hand off to the dialog listeners. On wifi, the action runs at once
 * when the storage path is valid.
 */
package com.obdera.yanxiu.course.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadHelper;
import com.obdera.download.down.DownloadIndex;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.yanxiu.course.adapter.DownloadingAdapter;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.data.ExitDialog;

/**
 * 点击列表中单个视频下载
 */
class VideoDownloadClickListener implements DownloadingAdapter.OnVideoClickListener {

	final VideoActivity activity;

	VideoDownloadClickListener(VideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onVideoClick(final Lesson video) {
		activity.dismissPopup();
		// The index keyed by course ID and video ID is checked against the manager's index list.
		// It is attached to the video before either branch, so a started or resumed download
		// carries it.
		final DownloadIndex downloadTask = new DownloadIndex(activity.courseId,
				video.getVideoId());
		// The type is computed up front because the confirm dialog's listener captures it for a
		// later click.
		final int type = DownloadHelper.getDownloadType(video);
		video.setDownloadIndex(downloadTask);
		if (activity.downloadManager.getDownloadIndexes().contains(downloadTask)) {
			activity.downloadManager.addDownload(video);
			activity.refreshVideos();
		} else {
			if (video.getStatus() == 0) {
				if (!NetworkUtils.isNetworkConnected(activity.context)) {
					ToastUtils.show(activity.context, "请连接网络");
				} else if (!NetworkUtils.isWifi(activity.context)) {
					if (DownloadConfig.isWifiOnly()) {
						activity.showWifiTip();
					} else {
						final ExitDialog dialog = new ExitDialog(
								activity.context);
						dialog.show();
						ExitDialog.ExitDialogLayout layout = dialog.getContentView();
						// "请确认" is 3 characters long, so the 18dp span covers indexes 0 to 3. The
						// newline at index 3 is left unstyled, and the 12dp span runs from index 4
						// to the end.
						String tip = "请确认" + "\n"
								+ "您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
						SpannableString styledText = new SpannableString(tip);
						styledText
								.setSpan(
										new AbsoluteSizeSpan(18, true),
										0,
										"请确认".length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						styledText
								.setSpan(
										new AbsoluteSizeSpan(12, true),
										"请确认".length() + 1,
										tip.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						layout.title.setText(styledText);
						// The ok button is relabelled as cancel and only closes the dialog, while
						// the cancel button becomes the continue-on-mobile-data action.
						layout.ok.setText("取消");
						layout.cancel.setText("继续用流量下载");
						layout.ok
								.setOnClickListener(new DownloadClickCancelListener(
										this, dialog));
						layout.cancel
								.setOnClickListener(new DownloadConfirmListener(
										this, dialog, video, type));
					}
				} else {
					String path = DownloadHelper
							.getStoragePath(activity.context);
					if (PathUtils.isValidPath(path)) {
						activity.downloadVideo(video, path, type);
						activity.refreshVideos();
					}
				}
			} else if (video.getStatus() == 1) {
				ToastUtils.show(activity.context, "已下载");
			} else if (video.getStatus() == 4) {
				// Resuming follows the same network and wifi rules as a new download but wires the
				// resume listeners.
				if (!NetworkUtils.isNetworkConnected(activity.context)) {
					ToastUtils.show(activity.context, "请连接网络");
				} else if (!NetworkUtils.isWifi(activity.context)) {
					if (DownloadConfig.isWifiOnly()) {
						activity.showWifiTip();
					} else {
						final ExitDialog dialog = new ExitDialog(
								activity.context);
						dialog.show();
						ExitDialog.ExitDialogLayout layout = dialog.getContentView();
						String tip = "请确认" + "\n"
								+ "您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
						SpannableString styledText = new SpannableString(tip);
						styledText
								.setSpan(
										new AbsoluteSizeSpan(18, true),
										0,
										"请确认".length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						styledText
								.setSpan(
										new AbsoluteSizeSpan(12, true),
										"请确认".length() + 1,
										tip.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						layout.title.setText(styledText);
						layout.ok.setText("取消");
						layout.cancel.setText("继续用流量下载");
						layout.ok
								.setOnClickListener(new DownloadDialogCancelListener(
										this, dialog));
						layout.cancel
								.setOnClickListener(new DownloadContinueListener(
										this, dialog, video));
					}
				} else {
					String path = DownloadHelper
							.getStoragePath(activity.context);
					if (PathUtils.isValidPath(path)) {
						activity.resumeDownload(video, path);
						activity.refreshVideos();
					}
				}
			}
		}
	}
}
