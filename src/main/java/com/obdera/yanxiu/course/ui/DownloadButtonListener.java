/*
 * Closes the download page's popup whenever the view it is attached to is clicked.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;

/**
 * 下载列表页面按钮点击事件
 */
class DownloadButtonListener implements View.OnClickListener {

	final DownloadActivity activity;

	DownloadButtonListener(DownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
	}
}
