package com.obdera.yanxiu.course.player.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.frame.log.DebugMode;

/**
 * Runs one background upload of study actions and stops itself only after both message 1 (local
 * work) and message 2 (upload) have reached the handler.
 */
public class SyncService extends Service {

	private Context context;
	private boolean localDone = false;
	private boolean uploadDone = false;
	private boolean isDone = false;
	private boolean isSyncing = false;
	private SyncHandler handler;
	private StudyActionUploader studyActionUploader;
	private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);
	
	/**
	 * Called by the system when the service is first created. Do not call this method directly.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		context  = this;
		handler = new SyncHandler();
		registerConnectivityReceiver();
		DebugMode.debug("SYNC","sync start");
	}

	/**
	 * Runs on the thread that created the service. Message 1 sets localDone and message 2 sets
	 * uploadDone. Other values are ignored.
	 */
	private class SyncHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				localDone = true;
				stopIfDone();
				break;
			case 2:// 完成网络访问
				uploadDone = true;
				isSyncing = false;
				stopIfDone();
				break;
			}
		}
	}

	public IBinder onBind(Intent intent) {
		return null; // not binding
	}
	
	/**
	 * start sync thread
	 */
	final void startSync() {
		// The upload runs off the main thread because it reads the database before queuing the
		// request.
		Thread syncThread = new Thread(new SyncRunnable(this));
		syncThread.start();
	}


	/**
	 * 同步学习行为信息
	 */
	final void syncStudyActions() {
		// 传递环境变量, 在其方法中提交数据, 以便完成后关闭服务
		if (studyActionUploader == null) {
			// Created once and reused by later start commands. It gets the handler so the response
			// listeners can post message 2.
			studyActionUploader = new StudyActionUploader(context, handler);
		}
		DebugMode.debug("SYNC","开始同步学习行为数据");
		studyActionUploader.uploadStudyActions();
		handler.sendEmptyMessage(1);
	}

	private void stopIfDone() {
		// Both flags must be set. After that, isDone makes later start commands skip starting
		// another sync thread.
		if (uploadDone && localDone) {
			isDone = true;
			stopSelf();
			DebugMode.debug("SYNC","同步完成数据且关闭服务");
		}
	}

	/**
	 * Called by the system every time a client explicitly starts the service by calling Context.startService, providing the arguments it supplied and a unique integer token representing the start request.  Do not call this method directly.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugMode.debug("SYNC","on start command,is_done=" + isDone);
		if (!isDone && !isSyncing) {
			isSyncing = true;
			startSync();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Called by the system to notify a Service that it is no longer used and is being removed.  Do not call this method directly.
	 */
	public void onDestroy() {
		// This unregisters the receiver that was registered in onCreate, so it does not stay
		// registered after the service is gone.
		this.unregisterReceiver(connectivityReceiver);
		connectivityReceiver = null;
		super.onDestroy();

	}

	//注册网络监听器
	private void registerConnectivityReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}

}
