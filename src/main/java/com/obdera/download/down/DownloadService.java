/*
 * Stays started while downloads are queued and, when destroyed, stops every download in the shared
 * queue.
 */
package com.obdera.download.down;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 有下载进行时运行的服务；被停止（如退出登录）时停止全部下载。
 */
public class DownloadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky: if the system kills the process, the service is not recreated.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		DownloadManager2 manager = DownloadManagerHolder.getInstance();
		if (manager != null)
			manager.stopAll();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
