/*
 * Singleton that reports whether a package owns a running task whose top and base activities both
 * belong to it. isAppInForeground applies that check to this application's own package name, which
 * OneShotAlarm uses to decide whether to post a notification.
 */
package com.obdera.yanxiu.phone.receiver;

import android.app.ActivityManager;
import android.content.Context;

import com.obdera.frame.activity.BaseApplication;

import java.util.List;

public class AppStateChecker {

	private static AppStateChecker instance;
	private AppStateChecker(){};
	public static synchronized AppStateChecker getInstance(){
		if(instance==null)
		{
			// No lock is needed here because getInstance is synchronized.
			instance=new AppStateChecker();
		}
		return instance;
	}
	
	
	/**
	 * Initialized when the single instance is constructed, so BaseApplication.appContext must
	 * already be set before getInstance is first called.
	 */
	ActivityManager activityManager=(ActivityManager) BaseApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
	public boolean isTaskRunning(String packageName)
	{
		// Looks at no more than 100 of the running tasks returned by the system.
		List<ActivityManager.RunningTaskInfo> appProcess = activityManager.getRunningTasks(100);

		boolean topapplication = false;
		for (ActivityManager.RunningTaskInfo appProcessInfo : appProcess) {
			// Both the top and the base activity must come from the package, so a task that only
			// started from it, or that only shows one of its screens, does not count.
			if(appProcessInfo.topActivity.getPackageName().equals(packageName) && appProcessInfo.baseActivity.getPackageName().equals(packageName)) {
				topapplication = true;
				break;
			}
		}
		return topapplication;
	}
	
	public boolean isAppInForeground()
	{
		return isTaskRunning(BaseApplication.appContext.getPackageName());
	}
	
	
}
