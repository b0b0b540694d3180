/*
 * Switches playback to the episode tapped in the video list. Offline, a lesson that isn't
 * downloaded (state 1) only gets the no-internet toast, and String items are skipped.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.yanxiu.R;

class EpisodeItemClickListener implements AdapterView.OnItemClickListener {
	final PlayerController controller;

	EpisodeItemClickListener(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// The study record and the progress are saved first, even when the click then does nothing.
		controller.saveStudyRecord();
		controller.saveProgress();
		Object obj = paramAdapterView.getItemAtPosition(paramInt);
		// List entries that are Strings are not lessons, and tapping them does nothing beyond the
		// saves above.
		if (!(obj instanceof String)) {
			if ((!NetworkUtils.isNetworkConnected(controller.context)) && ((controller.videoManager
							.getItemAt(paramInt) == null) || (controller.videoManager
							.getItemAt(paramInt).getDownloadState() != 1))) {
				ToastUtils.showToast(controller.getApplicationContext(),
						R.string.global_no_internet);
			} else {
				if (controller.player != null) {
					controller.player.stop();
				}
				// The old index is kept so that a failed playVideoAt(0) can move the manager back.
				// This keeps the list and the player on the same video. The panel and its overlay
				// hide only on success.
				int index = controller.videoManager.getIndex();
				if (controller.videoManager.seekTo(paramInt)) {
					if (controller.playVideoAt(0)) {
						controller.videoListLayout.setVisibility(View.GONE);
						controller.translucentButton.setVisibility(View.GONE);
					} else {
						controller.videoManager.seekTo(index);
					}
				}
			}
		}
	}

}
