/*
 * Runs only while the player is playing. Offline, with an order other than 0, it just shows the
 * no-internet toast. Outside video mode it switches to the paper layout and its time colour, then
 * reports play status. Otherwise, order 1 stops the player and replays through playVideoAt(3); on
 * mobile data this happens only when the play-check preference is off. Any other order switches to
 * the video layout.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

class PlayClickListener implements View.OnClickListener {
	final PlayerController controller;

	PlayClickListener(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View paramView) {
		MobclickAgent.onEvent(controller.context, "214");

		if (controller.player.isPlaying()) {
			if (!NetworkUtils.isNetworkConnected(controller.context)
					&& (controller.videoManager.getOrder() != 0)) {
				ToastUtils.showToast(controller.getApplicationContext(),
						R.string.global_no_internet);
				return;
			}
			// The paper branch also recolours the progress text so it matches the paper layout.
			if (!controller.videoMode) {
				controller.applyPaperLayout();
				controller.progressTextView.setTextColor(controller.getResources()
						.getColor(R.color.player_paper_time_text));
				controller.reportPlayStatus();
			} else if (controller.videoManager.getOrder() == 1) {
				// Progress is saved before pause and stop, and stop() in VideoPlayerView drops its
				// media player.
				if (controller.player.isPlaying()) {
					controller.saveProgress();
					controller.pauseVideo();
					controller.player.stop();

				}
				if (NetworkUtils.isNetworkConnected(controller.context)) {
					if (NetworkUtils.isWifiConnected(controller.context)) {
						controller.player.setPendingPlay(true);
						controller.playVideoAt(3);
					} else if (!PreferenceStore.getInstance().getPlayCheck()) {
						controller.player.setPendingPlay(true);
						controller.playVideoAt(3);
					}
				} else {

					if (controller.player.isPlaying()) {
						controller.togglePlay();
					}
					ToastUtils.showToast(controller.context
							.getApplicationContext(),
							R.string.global_no_internet);
				}
				// Touch is disabled after every order-1 path, whether or not playback restarted.
				controller.player.setTouchEnabled(false);
			} else {
				controller.applyVideoLayout();
			}
		}
	}
}
