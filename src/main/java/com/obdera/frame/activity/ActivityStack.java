/*
 * Tracks the app's open activities so they can be finished by class or all at once.
 */
package com.obdera.frame.activity;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 应用中打开的Activity栈
 */
public class ActivityStack {

	private final Stack<Activity> activities = new Stack<Activity>();

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 结束栈中指定类的所有Activity
	 */
	public void finishActivity(Class<?> cls) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// Requires an exact class match, so subclasses of cls are not finished.
			if (activity.getClass().equals(cls)) {
				// Removed through the iterator before finish, so the later removeActivity call
				// from onDestroy finds nothing.
				it.remove();
				activity.finish();
			}
		}
	}

	/**
	 * 结束栈中所有Activity
	 */
	public void finishAllActivities() {
		while (!activities.isEmpty()) {
			// Finishes the newest activity first.
			activities.pop().finish();
		}
	}
}
