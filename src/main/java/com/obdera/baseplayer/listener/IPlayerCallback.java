package com.obdera.baseplayer.listener;

/**
 * 播放器事件回调：播放器（Player 的子类）把装载、缓冲、完成、出错等事件交给播放界面。
 */
public interface IPlayerCallback {

	/** 播放中每秒一次 */
	boolean onTick();

	/** 双击画面 */
	void onTapped();

	/** 装载完毕，可以播放 */
	void onPrepared();

	/** 出错或界面事件（-2 画面销毁，-3 画面创建），返回是否已处理 */
	boolean onError(int code);

	/** 播放完毕 */
	void onCompleted();

	/** 网络变化，0 为断开 */
	void onNetworkChanged(int type);

	/** 播放中等待缓冲 */
	void onBufferWait();

	/** 缓冲进度，0 开始，100 结束 */
	void onBuffering(int percent);

	/** 定位完成 */
	void onSeekComplete();

	/** 出错后从 position 处重新装载 */
	void onRestart(int position);
}
