/*
 * Applies the UI update after DownloadEndCheckThread posts message 101. It hides the loading view,
 * refreshes the selection state and the list, and shows the download notice tip when the reloaded
 * list is empty.
 */
package com.obdera.yanxiu.course.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.yanxiu.R;

/**
 * 删除完成后的UI更新
 */
class DownloadEndHandler extends Handler {

	final DownloadEndActivity activity;

	DownloadEndHandler(DownloadEndActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			activity.dismissLoading();
			activity.updateSelectionState();
			activity.refreshList();
			// A null list skips the tip; only an empty, non-null list shows it.
			if (activity.downloadedItems != null
					&& activity.downloadedItems.size() < 1) {
				activity.showTip(R.drawable.download_notice);
			}
			break;
		}
		super.handleMessage(msg);
	}
}
