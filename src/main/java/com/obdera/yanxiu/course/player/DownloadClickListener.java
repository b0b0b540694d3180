/*
 * Decides what the download button does for the current lesson, based on whether it is already
 * downloading and on its download state. A new download (state 0) starts and a paused one (state
 * 4) resumes directly on Wi-Fi. Off Wi-Fi, the mobile-data setting decides between a confirmation
 * dialog and the Wi-Fi tip. State 1 only reports that the lesson is downloaded, and any other
 * state does nothing.
 */
package com.obdera.yanxiu.course.player;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadHelper;
import com.obdera.download.down.DownloadIndex;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.data.ExitDialog;

class DownloadClickListener implements View.OnClickListener {
	final PlayerController controller;

	DownloadClickListener(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View paramView) {
		Lesson item = controller.videoManager.getCurrent();
		// The index is built from the course id and the lesson's download key. It is attached to
		// the lesson before any check, so the later listeners see it too.
		DownloadIndex downIndex = new DownloadIndex(controller.courseId,
				item.getDownloadKey());
		int downMode = DownloadHelper.getDownloadMode(item);
		item.setDownloadIndex(downIndex);
		// The already-downloading check comes first, so a lesson in the downloading list never
		// reaches the state branches.
		if (controller.downloadManager.getDownloading().contains(downIndex)) {
			ToastUtils.showTextToast(controller.context, "正在下载中");
		} else if (item.getDownloadState() == 0) {
			if (!NetworkUtils.isWifiConnected(controller.context)) {
				// With mobile downloads allowed, the user must confirm in a dialog before
				// anything starts.
				if (DownloadConfig.isMobileDownloadAllowed()) {
					String content = "请确认"
							+ "\n"
							+ "您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
					ExitDialog dialog = new ExitDialog(controller.context);
					dialog.show();
					ExitDialog.ExitDialogLayout dialogLayout = dialog
							.getContentView();
					SpannableString msp = new SpannableString(content);
					// "请确认" has length 3, so the 18dip span covers indices 0–3. The 12dip span
					// starts at 4, which skips the newline at index 3, and runs to the end.
					msp.setSpan(new AbsoluteSizeSpan(18, true), 0,
							"请确认".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					msp.setSpan(new AbsoluteSizeSpan(12, true),
							"请确认".length() + 1, content.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					dialogLayout.title.setText(msp);
					// The layout's ok button carries the cancel label and only dismisses. Its
					// cancel button carries the continue label and starts the download.
					dialogLayout.ok.setText("取消");
					dialogLayout.cancel.setText("继续用流量下载");
					dialogLayout.ok
							.setOnClickListener(new DismissNoticeDialogListener(
									this, dialog));
					dialogLayout.cancel
							.setOnClickListener(new DownloadConfirmClickListener(
									this, dialog, item, downMode));
				} else {
					// With downloads on Wi-Fi only, only the Wi-Fi tip is shown and no download
					// starts.
					controller.showWifiDownloadTip();
				}
			} else {
				String path = DownloadHelper
						.getDownloadPath(controller.context);
				// When the download directory doesn't exist, nothing starts and no message is
				// shown.
				if (PathUtils.exists(path)) {
					controller.startDownload(item, path, downMode);
				}
			}
		} else if (item.getDownloadState() == 1) {
			ToastUtils.showTextToast(controller.context, "已下载");
		} else if (item.getDownloadState() == 4) {
			// The paused-download branch mirrors the new-download branch, but it uses
			// resumeDownload and the resume listeners, and it passes no download mode.
			if (!NetworkUtils.isWifiConnected(controller.context)) {
				if (DownloadConfig.isMobileDownloadAllowed()) {
					String content = "请确认"
							+ "\n"
							+ "您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
					ExitDialog dialog = new ExitDialog(controller.context);
					dialog.show();
					ExitDialog.ExitDialogLayout dialogLayout = dialog
							.getContentView();
					SpannableString msp = new SpannableString(content);
					msp.setSpan(new AbsoluteSizeSpan(18, true), 0,
							"请确认".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					msp.setSpan(new AbsoluteSizeSpan(12, true),
							"请确认".length() + 1, content.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					dialogLayout.title.setText(msp);
					dialogLayout.ok.setText("取消");
					dialogLayout.cancel.setText("继续用流量下载");
					dialogLayout.ok
							.setOnClickListener(new DismissDownloadDialogListener(
									this, dialog));
					dialogLayout.cancel
							.setOnClickListener(new DownloadStartClickListener(
									this, dialog, item));
				} else {
					controller.showWifiDownloadTip();
				}
			} else {
				String path = DownloadHelper
						.getDownloadPath(controller.context);
				if (PathUtils.exists(path)) {
					controller.resumeDownload(item, path);
				}
			}
		}
	}
}
