/*
 * Shared state and routing for concrete players behind the Player interface. prepare chooses
 * between the given url and the downloaded videofile.mp4, records the retry flags and hands the
 * path to play, which opens it through openVideo. Status queries read the public flags that
 * subclasses set. A main-thread ticker calls the callback's onTick once per second between
 * startTicking and stopTicking. Errors go to the IPlayerCallback, and retryPlayback reopens the
 * last path once before giving up.
 */
package com.obdera.classroom.cdelplayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obdera.baseplayer.BasePlayerActivity;
import com.obdera.baseplayer.listener.IPlayerCallback;
import com.obdera.classroom.cwarepackage.CwareItem;

import java.io.File;

/**
 * 播放器基类：保存播放状态，选出播放地址（在线为 url，本地为下载目录下的 videofile.mp4）交给子类播放，
 * 播放期间每秒回调 onTick。子类用 play(String)/openVideo(String) 打开地址，用 start()/play() 开始，
 * 用 release()/stop() 停止，用 startFrom(int)/scheduleSeek(int) 续播，用 getCurrentPosition()/getPosition() 取位置。
 */
public abstract class BasePlayer extends Player {

	/** 本地播放的文件名 */
	public static final String VIDEO_FILE = "videofile.mp4";

	public Activity activity;
	public IPlayerCallback playerListener;
	/** 播放界面的消息处理器 */
	public Handler controlHandler;
	public SurfaceView surfaceView;
	public SurfaceHolder surfaceHolder;
	public boolean prepared;
	public boolean playing;
	public boolean seeking;
	public boolean completed;
	public boolean suspended;
	public boolean shouldResume;
	public boolean started;
	public boolean paperMode;
	public boolean hasRetried;
	public boolean localRetry;
	public float playSpeed = 1.0f;
	private boolean streaming;
	private boolean onlineMode;
	private boolean fileReady;
	private CwareItem item;
	private String playUrl;
	/**
	 * Bound to the main looper so onTick always runs on the UI thread, whichever thread starts the
	 * ticking.
	 */
	private final Handler tickHandler = new Handler(Looper.getMainLooper());
	private final Runnable tickTask = new Runnable() {
		@Override
		public void run() {
			if (playerListener != null) {
				playerListener.onTick();
			}
			// Reposts itself, so ticking continues until stopTicking removes the task.
			tickHandler.postDelayed(this, 1000);
		}
	};

	public BasePlayer(Activity activity, int screenType) {
		this.activity = activity;
		// controlHandler stays null unless the activity is a BasePlayerActivity.
		if (activity instanceof BasePlayerActivity) {
			controlHandler = ((BasePlayerActivity) activity).handler;
		}
	}

	@Override
	public void prepare(CwareItem item, boolean fromNetwork, String cacheDir, String url, String token) {
		// 同一条目再次装载算作重试
		hasRetried = item == this.item;
		// This is a reference comparison: preparing the same CwareItem object again marks the
		// retry as spent, so a later failure is reported at once by retryPlayback, while a new
		// item starts with one retry available.
		localRetry = hasRetried;
		this.item = item;
		streaming = fromNetwork;
		completed = false;
		// fileReady stays false for network playback and is set only once the local file has been
		// found.
		fileReady = false;
		String path = url;
		if (!fromNetwork) {
			File file = item.getLocalPath() == null ? null : new File(item.getLocalPath(), VIDEO_FILE);
			// A missing save path or file reports -6 and returns before playUrl and started
			// change, so retryPlayback still sees the previous path.
			if (file == null || !file.exists()) {
				if (playerListener != null) {
					playerListener.onError(-6);
				}
				return;
			}
			fileReady = true;
			path = file.getAbsolutePath();
		}
		// Kept so retryPlayback can reopen the same source.
		playUrl = path;
		started = true;
		play(path);
	}

	/** 打开地址并异步装载 */
	public void play(String url) {
		openVideo(url);
	}

	public void openVideo(String url) {
	}

	@Override
	public void play() {
		start();
	}

	public void start() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void stop() {
		release();
	}

	@Override
	public void release() {
	}

	/** 装载失败 */
	protected void onPlayFailed() {
		if (playerListener != null) {
			playerListener.onError(1);
		}
	}

	/** 出错后重新装载一次，再失败则报告错误 */
	protected void retryPlayback() {
		// A second failure, or a failure before any path was chosen, reports error 1 instead of
		// retrying.
		if (hasRetried || playUrl == null) {
			if (playerListener != null) {
				playerListener.onError(1);
			}
			return;
		}
		hasRetried = true;
		localRetry = true;
		play(playUrl);
	}

	public void resetState() {
		resetPlayState();
	}

	public void resetPlayState() {
		playing = false;
		prepared = false;
		seeking = false;
	}

	public void resetPlayer() {
	}

	public void initPlayer() {
	}

	@Override
	public void scheduleSeek(int msec) {
		startFrom(msec);
	}

	public void startFrom(int msec) {
	}

	@Override
	public void seekTo(int msec) {
	}

	@Override
	public void setSpeed(float speed) {
		playSpeed = speed;
	}

	@Override
	public int getCurrentPosition() {
		return getPosition();
	}

	public int getPosition() {
		return 0;
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public boolean isPrepared() {
		return prepared;
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public boolean isCompleted() {
		return completed;
	}

	@Override
	public boolean isBuffering() {
		return seeking;
	}

	@Override
	public boolean isStreaming() {
		return streaming;
	}

	@Override
	public boolean isFileReady() {
		return fileReady;
	}

	@Override
	public boolean isOnlineMode() {
		return onlineMode;
	}

	@Override
	public void setOnlineMode(boolean onlineMode) {
		this.onlineMode = onlineMode;
	}

	@Override
	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	/** 装载完毕即播放（不再挂起） */
	@Override
	public void setPendingPlay(boolean pendingPlay) {
		// Inverse flag: setPendingPlay(true) does the same as setSuspended(false).
		this.suspended = !pendingPlay;
	}

	@Override
	public void setTouchEnabled(boolean enabled) {
		if (surfaceView != null) {
			surfaceView.setEnabled(enabled);
		}
	}

	@Override
	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	@Override
	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
	}

	@Override
	public View getView() {
		return surfaceView;
	}

	@Override
	public void setPlayerCallback(IPlayerCallback callback) {
		this.playerListener = callback;
	}

	@Override
	public IPlayerCallback getPlayerCallback() {
		return playerListener;
	}

	@Override
	public void startTicking() {
		// Removing the task first stops a repeated call from posting a second task and ticking
		// twice per second.
		tickHandler.removeCallbacks(tickTask);
		tickHandler.postDelayed(tickTask, 1000);
	}

	@Override
	public void stopTicking() {
		tickHandler.removeCallbacks(tickTask);
	}
}
