/*
 * Runs VideoPlayerView's queued UI work on the main looper. Message 0 resumes playback, 1 seeks to
 * a saved position, 2 shows or hides the buffering view, 3 marks completion and notifies the
 * listener, and 4 shows a toast.
 */
package com.obdera.yanxiu.course.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obdera.frame.widget.ToastUtils;
import com.obdera.yanxiu.R;

class PlayerHandler extends Handler {
	final VideoPlayerView videoView;

	PlayerHandler(VideoPlayerView videoView, Looper looper) {
		super(looper);
		this.videoView = videoView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// The skip flag swallows exactly one resume. When it is false, play() is skipped and the
		// flag is set back to true, so the next message 0 plays.
		case 0:
			if (videoView.mediaPlayer != null) {
				if (videoView.skipNextResume) {
					videoView.play();
				} else {
					videoView.skipNextResume = true;
				}
				videoView.controlHandler.sendEmptyMessageDelayed(131072, 10000);
			}
			break;
		case 1:
			if (videoView.mediaPlayer != null) {
				Bundle data = msg.getData();
				int position = data.getInt("position");
				// The position is in milliseconds and the media player seeks in seconds. For
				// example, 65000 seeks to 65, while 0, 1 or anything at or past the duration is
				// ignored.
				if (position > 1 && position < videoView.mediaPlayer.getDuration()) {
					videoView.mediaPlayer.seek(position / 1000);
					ToastUtils.showToast(videoView.activity.getApplicationContext(), R.string.player_tip_lastposition);
				}
			}
			break;
		// Below 100 percent the loading view is shown and rotated. At 100 or above it is hidden.
		case 2:
			Bundle b = msg.getData();

			if (b.getInt("percent") < 100) {
				videoView.loadingView.setVisibility(View.VISIBLE);
				videoView.loadingView.loadingRotate();
			} else {
                videoView.loadingView.setVisibility(View.GONE);
			}
			break;
		// The completed flag is set before the listener runs, so the listener sees it.
		case 3:
			videoView.completed = true;
			if (videoView.playerListener != null) {
				videoView.playerListener.onCompleted();
			}
			break;
		// Posted only by onBufferWait, when the player is playing, not seeking, and at a speed
		// above 1.0.
		case 4:
			Toast.makeText(videoView.activity, "网络或性能较差，已自动降低倍速", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
