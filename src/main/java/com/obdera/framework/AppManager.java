/*
 * Singleton that forwards activity add and remove calls to the activity stack held by
 * BaseApplication; it keeps no state of its own, so BaseApplication.getInstance() must be
 * available whenever it is used.
 */
package com.obdera.framework;

import android.app.Activity;

import com.obdera.frame.activity.ActivityStack;
import com.obdera.frame.activity.BaseApplication;

/**
 * 界面栈: 与 {@link BaseApplication#getActivityStack()} 是同一个, 退出应用时一起关闭
 */
public class AppManager {

	private static final AppManager instance = new AppManager();

	public static AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		stack().addActivity(activity);
	}

	public void removeActivity(Activity activity) {
		stack().removeActivity(activity);
	}

	private ActivityStack stack() {
		return BaseApplication.getInstance().getActivityStack();
	}
}
