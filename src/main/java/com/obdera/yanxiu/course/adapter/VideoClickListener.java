/*
 * Click handler for a DownloadingAdapter row that passes the bound Lesson to the adapter's
 * listener, which it reads at click time; while that listener is null it does nothing.
 */
package com.obdera.yanxiu.course.adapter;

import android.view.View;

import com.obdera.yanxiu.course.bean.Lesson;

class VideoClickListener implements View.OnClickListener {
	final Lesson video;
	final DownloadingAdapter adapter;

	VideoClickListener(DownloadingAdapter adapter, Lesson video) {
		this.adapter = adapter;
		this.video = video;
	}

	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onVideoClick(video);
		}
	};
}
