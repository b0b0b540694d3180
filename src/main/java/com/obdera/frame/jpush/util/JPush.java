/*
 * Wraps the JPushInterface calls used to start push, stop and resume it, limit delivery hours, and
 * register an alias and tags, all through one eagerly created shared instance. setAliasAndTags
 * remembers the context, alias and tags it was given. Its callback retries on a timeout using the
 * remembered context. mTryCount is shared across calls and limits those retries.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Set;

public class JPush {
	protected final static String TAG = "JPUSH";
	private String alias;
	private Set<String> tags;
	protected int mTryCount;
	private static JPush instance = new JPush();
	Context context;

	public static JPush getInstance() {
		return instance;
	}

	// 给当前用户设置别名
	private void setAlias(Context application, String newAlias) {
		JPushInterface.setAlias(application, newAlias, aliasCallback);
	}

	// 设置别名和标签
	public void setAliasAndTags(Context application, String newAlias, Set<String> newTags) {
		// State is stored only for a non-null context, so a later retry keeps the last usable
		// context. The JPush call below is still made with whatever context was passed.
		if(application!=null){
			context=application;
			alias = newAlias;
			tags = newTags;
		}

		Log.e("test","alias="+newAlias);
		newTags = JPushInterface.filterValidTags(newTags);
		JPushInterface.setAliasAndTags(application, newAlias, newTags, aliasAndtagsCallback);
	}

	// 给当前用户设置标签
	private void setTags(Context application, Set<String> newTags) {
		newTags = JPushInterface.filterValidTags(newTags);
		JPushInterface.setTags(application, newTags, tagsCallback);
	}

	// 关闭jpush推送
	public void stopPush(Context application) {
		JPushInterface.stopPush(application);
	}

	// 恢复jpush推送
	public void resumePush(Context application) {
		boolean isStop = JPushInterface.isPushStopped(application);
		if (isStop) {
			JPushInterface.resumePush(application);
		}
	}

	// 初始化并开启jpush
	public void start(Context context) {
		JPushInterface.init(context);
		Log.v(TAG, "jpush is start");
	}

	public void setTime(Context context, int startHour, int endHour) {
		// Hours must lie in 0 to 23. A bad hour or a null context throws RuntimeException before
		// JPush is called.
		if (startHour < 0 || startHour > 23 || endHour < 0 || endHour > 23) {
			throw new RuntimeException("set push time fail.cause startHour or endHour out of range.");
		}
		if(context == null){
			throw new RuntimeException("set push time fail.cause context is null.");
		}
		Set<Integer> days = new HashSet<Integer>();
		// Days 0 to 6 are added, so the hour window applies on all seven days of the week.
		for (int i = 0; i < 7; i++) {
			days.add(i);
		}
		JPushInterface.setPushTime(context, days, startHour, endHour);
	}

	private TagAliasCallback aliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				Log.v(TAG, "Set alias success");
				break;
			case 6002:
				Log.e(TAG, "Failed to set alias due to timeout");
				break;

			default:
				Log.e(TAG, "Failed with errorCode = " + code);
				break;
			}
		}
	};

	private TagAliasCallback tagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				Log.v(TAG, "Set tags success");
				break;
			case 6002:
				Log.e(TAG, "Failed to set tags due to timeout");
				break;
			default:
				Log.e(TAG, "Failed with errorCode = " + code);
			}
		}
	};

	private TagAliasCallback aliasAndtagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				Log.v(TAG, "Set alias and tags success");
				// Success clears the counter, so the next timeout sequence again gets two retries.
				mTryCount = 0;
				break;
			case 6002:
				Log.e(TAG, "Failed to set alias and tags due to timeout.");
				// 超时后最多重试两次
				if (mTryCount < 2) {
					// On code 6002 the callback retries while mTryCount is below 2. A first
					// timeout moves it to 1 and a second to 2; a third resets it to 0 without
					// retrying, so at most three attempts run per sequence. The retry uses the
					// alias and tags reported in the callback, together with the stored context.
					mTryCount++;
					Log.i(TAG, "try to set alias and tags again.");
					setAliasAndTags(context, alias, tags);
				} else {
					mTryCount = 0;
				}
				break;
			default:
				Log.e(TAG, "Failed with errorCode = " + code);
			}
		}

	};
}
