/*
 * Application subclass that, once created, exposes itself and its context through static fields,
 * registers two log printers and logs device and system details. It then acts as the shared entry
 * point for network requests and the app cache. The Volley request queue and the AppManager cache
 * are each created on first use and kept in static fields, so every caller shares one of each.
 * Each request is tagged before it is queued, and cancelPendingRequests cancels by that tag, so
 * the tag chosen when queuing decides what a later cancel removes.
 */
package com.obdera.framework;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdera.framework.log.ContextLogPrinter;
import com.obdera.framework.log.DefaultLogPrinter;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DeviceInfo;
import com.obdera.framework.utils.SystemInfo;

public abstract class BaseVolleyApplication extends Application {

	/**
	 * Used for log lines and as the tag the one-argument addToRequestQueue puts on requests, so
	 * cancelPendingRequests(logTag) cancels every request queued that way.
	 */
	public final String logTag = "BaseApplication";

	/**
	 * Set in onCreate; the log printers and the request queue are built from it, so neither should
	 * be used before onCreate runs.
	 */
	public static Context appContext;

	public static String appName;

	public static String appKey = "kjydkt1";

	private static BaseVolleyApplication instance;

	private static AppManager dataCache = null;

	private static RequestQueue requestQueue;

	/**
	 * 获取BaseApplication实例
	 */
	public static synchronized BaseVolleyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The statics are assigned before initComponents because it reads appContext to build the
		// context-backed log printer.
		instance = this;
		appContext = this;
		initComponents();
		Logger.info(logTag, "创建");
	}

	public RequestQueue getRequestQueue() {
		// Built on first use and reused afterwards, so every request shares one queue.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(appContext);
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(tag);
		Logger.info(logTag, "添加请求队列: %s", req.getUrl());
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(logTag);
		Logger.info(logTag, "添加请求队列: %s", req.getUrl());
		getRequestQueue().add(req);
	}

	/**
	 * 取消请求队列
	 */
	public void cancelPendingRequests(Object tag) {
		// Does nothing if no request was ever queued, since the queue only exists after
		// getRequestQueue has run.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
			Logger.info(logTag, "取消请求队列: %s", String.valueOf(tag));
		}
	}

	/**
	 * 初始化缓存实例
	 */
	protected void initCache() {
		// The AppManager is fetched once and the stored reference is reused on later calls.
		if (dataCache == null) {
			dataCache = AppManager.getInstance();
		}
	}

	/**
	 * 获取缓存对象
	 */
	public AppManager getCache() {
		initCache();
		return dataCache;
	}

	private void initComponents() {
		// 初始化Logger
		Logger.addPrinter(new ContextLogPrinter(appContext));
		Logger.addPrinter(new DefaultLogPrinter());
		Logger.info(logTag, DeviceInfo.getDeviceInfo(appContext));
		Logger.info(logTag, SystemInfo.getSystemInfo(appContext));
	}

}
