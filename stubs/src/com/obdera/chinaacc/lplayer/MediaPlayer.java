// Stand-in for the maker's native variable-speed decoder (a device part): hands playback to android.media.MediaPlayer.
package com.obdera.chinaacc.lplayer;

import android.app.Activity;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.SurfaceHolder;

/**
 * Stand-in for the maker's native variable-speed decoder (a device part that cannot be had here).
 * It keeps the decoder's call forms (seek in seconds, pause flag, buffer-wait callback) and hands
 * the real playback to android.media.MediaPlayer. Positions and durations are in milliseconds.
 */
public class MediaPlayer implements android.media.MediaPlayer.OnPreparedListener,
		android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener,
		android.media.MediaPlayer.OnBufferingUpdateListener, android.media.MediaPlayer.OnInfoListener,
		android.media.MediaPlayer.OnVideoSizeChangedListener, android.media.MediaPlayer.OnSeekCompleteListener {

	public interface OnBufferWaitListener {
		void onBufferWait();
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(int percent);
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		void onError(int event);
	}

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnVideoSizeChangeListener {
		void OnVideoSizeChange(int width, int height);
	}

	private final android.media.MediaPlayer player = new android.media.MediaPlayer();
	private OnBufferWaitListener bufferWaitListener;
	private OnBufferingUpdateListener bufferingUpdateListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnPreparedListener preparedListener;
	private OnVideoSizeChangeListener videoSizeChangeListener;
	private boolean prepared;
	private boolean pause;
	private float speed = 1.0f;

	public MediaPlayer(Activity activity) {
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnInfoListener(this);
		player.setOnVideoSizeChangedListener(this);
		player.setOnSeekCompleteListener(this);
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		bufferingUpdateListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener l) {
		videoSizeChangeListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		errorListener = l;
	}

	public void setOnbufferWait(OnBufferWaitListener l) {
		bufferWaitListener = l;
	}

	public void setVideoUri(String uri) {
		try {
			player.setDataSource(uri);
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The second argument picks RGB display in the native decoder; the system player chooses its own format. */
	public void setSurfaceHolder(SurfaceHolder holder, boolean rgbDisplay) {
		player.setDisplay(holder);
	}

	public void prepareAsync() {
		player.prepareAsync();
	}

	public void play() {
		if (prepared) {
			pause = false;
			player.start();
			applySpeed();
		}
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		if (!prepared) {
			return;
		}
		this.pause = pause;
		if (pause) {
			player.pause();
		} else {
			player.start();
		}
	}

	/** Seeks to a position given in whole seconds. */
	public void seek(int seconds) {
		if (prepared) {
			player.seekTo(seconds * 1000);
		}
	}

	public void stop() {
		try {
			if (prepared) {
				player.stop();
			}
			player.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		prepared = false;
		pause = false;
	}

	public int getDuration() {
		return prepared ? player.getDuration() : 0;
	}

	public int getPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
		if (prepared && player.isPlaying()) {
			applySpeed();
		}
	}

	private void applySpeed() {
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPrepared(android.media.MediaPlayer mp) {
		prepared = true;
		if (preparedListener != null) {
			preparedListener.onPrepared();
		}
	}

	@Override
	public void onCompletion(android.media.MediaPlayer mp) {
		if (completionListener != null) {
			completionListener.onCompletion();
		}
	}

	@Override
	public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
		if (errorListener != null) {
			errorListener.onError(what);
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
		if (bufferingUpdateListener != null) {
			bufferingUpdateListener.onBufferingUpdate(percent);
		}
	}

	@Override
	public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
		if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START && bufferWaitListener != null) {
			bufferWaitListener.onBufferWait();
		}
		return false;
	}

	/** The decoder reports a finished seek as a full buffer. */
	@Override
	public void onSeekComplete(android.media.MediaPlayer mp) {
		if (bufferingUpdateListener != null) {
			bufferingUpdateListener.onBufferingUpdate(100);
		}
	}

	@Override
	public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
		if (videoSizeChangeListener != null) {
			videoSizeChangeListener.OnVideoSizeChange(width, height);
		}
	}
}
