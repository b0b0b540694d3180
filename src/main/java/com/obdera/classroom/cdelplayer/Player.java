/*
 * Abstract contract the playback screen uses to drive any player: load a course item, control
 * playback, query state, attach the surface and callback, and run the per-second tick. BasePlayer
 * supplies the shared implementation.
 */
package com.obdera.classroom.cdelplayer;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obdera.baseplayer.listener.IPlayerCallback;
import com.obdera.classroom.cwarepackage.CwareItem;

/**
 * 播放器接口：播放界面只通过它控制播放，具体播放由 BasePlayer 的子类完成。
 */
public abstract class Player {

	/** 装载一个课件条目：fromNetwork 为 true 时播放 url，否则播放已下载的本地文件 */
	public abstract void prepare(CwareItem item, boolean fromNetwork, String cacheDir, String url, String token);

	public abstract void play();

	public abstract void pause();

	public abstract void stop();

	public abstract void release();

	public abstract void seekTo(int msec);

	/** 装载完毕后从 msec 处开始播放 */
	public abstract void scheduleSeek(int msec);

	public abstract void setSpeed(float speed);

	public abstract int getDuration();

	public abstract int getCurrentPosition();

	public abstract boolean isPrepared();

	public abstract boolean isPlaying();

	public abstract boolean isCompleted();

	/**
	 * In BasePlayer this reports the seeking flag.
	 */
	public abstract boolean isBuffering();

	public abstract boolean isStreaming();

	public abstract boolean isFileReady();

	public abstract boolean isOnlineMode();

	public abstract void setOnlineMode(boolean onlineMode);

	public abstract void setSuspended(boolean suspended);

	/**
	 * BasePlayer treats this as the inverse of setSuspended.
	 */
	public abstract void setPendingPlay(boolean pendingPlay);

	public abstract void setTouchEnabled(boolean enabled);

	public abstract void setSurfaceView(SurfaceView surfaceView);

	public abstract void setSurfaceHolder(SurfaceHolder surfaceHolder);

	public abstract View getView();

	public abstract void setPlayerCallback(IPlayerCallback callback);

	public abstract IPlayerCallback getPlayerCallback();

	/** 播放期间每秒回调一次 onTick */
	public abstract void startTicking();

	/**
	 * Stops the onTick calls started by startTicking.
	 */
	public abstract void stopTicking();
}
