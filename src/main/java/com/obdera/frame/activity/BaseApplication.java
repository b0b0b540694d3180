/*
 * Application base that keeps static references to itself and its context, a Volley request queue
 * built on first use, and the activity stack. initEnvironment is not called from onCreate, so a
 * subclass must call it, and its loadConfig must set appDomain and appCode before they are copied
 * to siteSuffix and appKey.
 */
package com.obdera.frame.activity;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.config.CacheConfig;
import com.obdera.frame.log.DebugMode;

/**
 * Application基类: 全局上下文、Volley请求队列、Activity栈，以及子类定制的初始化环节。
 */
public class BaseApplication extends Application {

	private static final String TAG = "BaseApplication";

	/**
	 * Null until onCreate runs.
	 */
	public static BaseApplication instance;
	public static Context appContext;
	public static Context context;

	/** 应用域名后缀与应用代码，由子类在loadConfig中设置 */
	public static String appDomain;
	public static String appCode;
	public static String siteSuffix;
	public static String appKey;

	private RequestQueue requestQueue;
	private final ActivityStack activityStack = new ActivityStack();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		context = appContext;
	}

	/**
	 * 初始化应用环境: 注册解析器、读取配置、建立存储目录
	 */
	protected void initEnvironment() {
		registerParsers();
		loadConfig();
		siteSuffix = appDomain;
		appKey = appCode;
		// Publishes the cache directory to other code through CacheConfig.
		CacheConfig.cacheDir = getCacheDir().getAbsolutePath();
		createStorageDirs();
	}

	/** 注册数据解析器 */
	protected void registerParsers() {
	}

	/** 读取应用配置 */
	protected void loadConfig() {
	}

	/** 建立存储目录 */
	protected void createStorageDirs() {
	}

	public RequestQueue getRequestQueue() {
		// Built on first use, so cancelPendingRequests and onAppExit do nothing before then.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(appContext);
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		request.setTag(tag);
		DebugMode.log(TAG, "add request: " + request.getUrl());
		getRequestQueue().add(request);
	}

	public <T> void addToRequestQueue(Request<T> request) {
		// Requests added without a tag share TAG, so cancelPendingRequests("BaseApplication")
		// cancels all of them.
		addToRequestQueue(request, TAG);
	}

	public <T> void addRequest(Request<T> request, String tag) {
		addToRequestQueue(request, tag);
	}

	public <T> void addRequest(Request<T> request) {
		addToRequestQueue(request);
	}

	public void cancelPendingRequests(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

	public ActivityStack getActivityStack() {
		return activityStack;
	}

	public ActivityStack getActivityManager() {
		return activityStack;
	}

	public void finishAllActivities() {
		activityStack.finishAllActivities();
	}

	/**
	 * 退出应用前: 取消所有请求，结束所有Activity
	 */
	public void onAppExit() {
		if (requestQueue != null) {
			// A filter that accepts every request cancels all of them, whatever their tag.
			requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
		}
		// Cancelled Volley requests deliver no response, so none of them reach the activities
		// finished here.
		finishAllActivities();
	}
}
