/*
 * Translates player events into PlayerController actions. onPrepared does the main setup: it
 * restores the saved speed, records the study entry, schedules a seek to the stored position, and
 * builds a fresh PointTestController for the video. Buffering, seek and network events are not
 * handled here; they are posted as message codes to controller.handler. onCompleted saves, stops,
 * then advances the video manager, and steps it back if the next video can't be started.
 */
package com.obdera.yanxiu.course.player;

import android.widget.Button;

import com.obdera.baseplayer.listener.IPlayerCallback;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.player.pointtest.PointTestController;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

class ControllerCallback implements IPlayerCallback {
	final PlayerController controller;

	ControllerCallback(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTick() {
		controller.onPlaybackTick();
		return false;
	}

	@Override
	public void onTapped() {
		// A tap is ignored while a point-test player is attached or the controller is locked, so
		// the tap can't toggle playback behind the popup.
		if (((controller.pointTestManager != null) && (controller.pointTestManager.player != null) && controller.pointTestManager.player.attached) || controller.isLocked()) {
			return;
		}

		controller.togglePlay();
	}

	@Override
	public void onPrepared() {
		Button button = (Button) controller.speedButton;
		// The stored mode picks both the button label and the speed, and the mode numbers don't
		// follow speed order. For example, mode 3 gives "1.5X" and 1.5f, while mode 5 gives 1.3f.
		// Any value outside 1–7 leaves the label and the speed unchanged.
		controller.speedMode = PreferenceStore.getInstance().getPlaySpeed();
		switch (controller.speedMode) {
		case 7:
			button.setText("0.8X");
			controller.player.setSpeed(0.8f);
			break;
		case 1:
			button.setText("1.0X");
			controller.player.setSpeed(1.0f);
			break;
		case 2:
			button.setText("1.2X");
			controller.player.setSpeed(1.2f);
			break;
		case 3:
			button.setText("1.5X");
			controller.player.setSpeed(1.5f);
			break;
		case 4:
			button.setText("1.8X");
			controller.player.setSpeed(1.8f);
			break;
		case 5:
			button.setText("1.3X");
			controller.player.setSpeed(1.3f);
			break;
		case 6:
			button.setText("2.0X");
			controller.player.setSpeed(2.0f);
			break;
		default:
			break;
		}

		controller.hideLoading();
		// The resume position is read from the study recorder by video title. PlayerHandler treats
		// it as milliseconds and seeks only when it is above 1 and below the duration.
		controller.studyRecorder.saveOnce(controller.videoManager.getTitle(),
				controller.videoManager.getCurrent().getName(), controller.videoManager.getContent());
		int position = controller.studyRecorder.getDuration(controller.videoManager.getTitle());
		controller.player.scheduleSeek(position);

		// 载入本视频的点题（到点弹出）
		controller.pointTestManager = new PointTestController(controller, controller.courseId);
		controller.pointTestManager.loadPointTests(controller.videoManager.getTitle(),
				controller.videoManager.getCurrent().getLocalPath());

		controller.playButton.setBackgroundResource(R.drawable.player_pause_button);
		controller.videoListAdapter.setSelectedPosition(controller.videoManager.getIndex());
		controller.player.getView().invalidate();
		if ((controller.pointTestManager != null) && (controller.pointTestManager.player != null)
				&& controller.pointTestManager.player.attached) {
			return;
		}

		onIdle();
	}

	private void onIdle() {

	}

	@Override
	public boolean onError(int code) {
		// Codes -2 and -3 only save progress, and only while still playing. Codes -5 and -6 show a
		// toast and then replay the current video.
		if (code == -1) {
			ToastUtils.showToast(controller.context, R.string.player_no_url);
			controller.hideLoading();
			controller.reportPlayStatus();
		} else if (code == -2) {
            if ((controller.player != null) && controller.player.isPlaying()) {
                controller.saveProgress();
            }
		} else if (code == -3) {
            if ((controller.player != null) && controller.player.isPlaying()) {
                controller.saveProgress();
            }
		} else if (code == -4) {
			ToastUtils.showToast(controller.context, R.string.player_error_file);
		} else if (code == -5) {
			ToastUtils.showToast(controller.context, R.string.player_sdcard_notexists);
			controller.playCurrentVideo();
		} else if (code == -6) {
			ToastUtils.showToast(controller.context, R.string.player_file_notexists);
			controller.playCurrentVideo();
		} else if (code == 4099) {
			ToastUtils.showToast(controller.context, R.string.player_no_video);
			controller.hideLoading();
		} else if (code == 4097) {
			ToastUtils.showToast(controller.getApplicationContext(), R.string.global_no_internet);
			controller.hideLoading();
		} else if (code == 4099) {
			ToastUtils.showToast(controller.getApplicationContext(), R.string.player_error_connection);
			controller.hideLoading();
		} else {
			// For any other code, a level-1 video whose file isn't ready gets the file-error toast
			// and everything else gets the connection-error toast. Progress is saved in both
			// cases.
			if ((controller.videoManager.getLevel() == 1) && !controller.player.isFileReady()) {
				ToastUtils.showToast(controller, R.string.player_error_file);
			} else {
				ToastUtils.showToast(controller, R.string.player_error_connection);
			}
			controller.saveProgress();
		}

		return false;
	}

	@Override
	public void onCompleted() {
		controller.player.getDuration();

		// Saving comes before stop(). VideoPlayerView.stop() nulls its media player, and after
		// that getPosition() returns 0.
		controller.saveStudyRecord();
		controller.saveProgress();

		if (controller.player != null) {
			controller.player.stop();
		}

		// On the last video, a locked screen is unlocked and its controls are toggled back before
		// the toast. Otherwise, if moveNext succeeds but playVideoAt(0) fails, movePrevious keeps
		// the manager's index on the video that actually played.
		if (controller.videoManager.isLast()) {
			if (controller.isLocked()) {
				controller.lockImage.setImageResource(R.drawable.player_lock_selector);
				controller.setLocked(false);
				controller.toggleControls();
			}
			ToastUtils.showToast(controller.context, R.string.player_last_video);
		} else {
			if (controller.videoManager.moveNext() && !controller.playVideoAt(0))
				controller.videoManager.movePrevious();
		}
	}

	@Override
	public void onNetworkChanged(int type) {
		// Type 0 posts the same code (998) that onBuffering posts below 100 percent. Every other
		// type posts 997.
		if (type == 0) {
			controller.handler.sendEmptyMessage(998);
		} else {
			controller.handler.sendEmptyMessage(997);
		}
	}

	@Override
	public void onBufferWait() {
		controller.handler.sendEmptyMessage(131077);
	}

	@Override
	public void onBuffering(int percent) {
		// 缓冲开始显示加载，结束隐藏
		controller.handler.sendEmptyMessage(percent < 100 ? 998 : 997);
	}

	@Override
	public void onSeekComplete() {
		controller.handler.sendEmptyMessage(997);
	}

	@Override
	public void onRestart(int position) {
		// 出错后重新装载当前视频，装载完毕后从记录的位置续播
		controller.loadVideo();
	}
}
