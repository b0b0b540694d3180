/*
 * Service that, while it runs, listens for the log-upload broadcast action and starts an
 * UploadLogTask for each broadcast. The receiver is registered in onCreate and unregistered in
 * onDestroy, so broadcasts outside that span go unhandled. Each task reports back through the
 * shared Handler, which only logs whether the upload failed or succeeded.
 */
package com.obdera.startup.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.framework.log.Logger;
import com.obdera.startup.task.UploadLogTask;

public class UpLoadLogService extends Service {

	private UploadLogReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new UploadLogReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cdeledu.upload_log");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 上传log请求处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UploadLogTask.UPLOAD_FAULT:
					// 上传log失败
					Logger.debug("UpLoadLogService", "UPLOAD_FAULT");
					break;
				case UploadLogTask.UPLOAD_SUCCESS:
					// 上传log成功
					Logger.debug("UpLoadLogService", "UPLOAD_SUCCESS");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 上传log广播接收器
	 */
	private class UploadLogReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// The action is checked again before upload starts, and the same handler is passed to
			// every task so all outcomes arrive in one place.
			if ("com.cdeledu.upload_log".equals(intent.getAction())) {
				new UploadLogTask(context, handler).upload();
			}
		}
	}
}
