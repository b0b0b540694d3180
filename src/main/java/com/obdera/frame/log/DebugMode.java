/*
 * Static logging front end: each level method and alias ends in write, which prints to Logcat at
 * the matching priority and also passes the level letter, tag and message to the listener while
 * enabled is true and a listener is set. init stores the context for getContext and, only if
 * enabled is already true, installs a listener built from that context.
 */
package com.obdera.frame.log;

import android.content.Context;
import android.util.Log;

/**
 * 调试日志: 所有日志写入Logcat; 打开调试模式(enabled)后同时交给日志监听器。
 */
public class DebugMode {

	/** 调试模式开关 */
	public static boolean enabled = false;

	private static LogListener logListener;
	private static Context context;

	/**
	 * 日志监听: 调试模式下收到每一条日志
	 */
	public interface LogListener {
		void onLog(String level, String tag, String msg);
	}

	public static void setLogListener(LogListener listener) {
		logListener = listener;
	}

	/**
	 * 以当前界面重新初始化: 记住上下文, 调试模式下日志监听器改用该界面
	 */
	public static void init(Context ctx) {
		context = ctx;
		if (enabled && ctx != null) {
			setLogListener(new com.obdera.frame.debug.DebugLogListener(ctx));
		}
	}

	public static Context getContext() {
		return context;
	}

	public static void log(String tag, String msg) {
		info(tag, msg);
	}

	public static void info(String tag, String msg) {
		write(Log.INFO, "I", tag, msg);
	}

	public static void debug(String tag, String msg) {
		write(Log.DEBUG, "D", tag, msg);
	}

	public static void warn(String tag, String msg) {
		write(Log.WARN, "W", tag, msg);
	}

	public static void error(String tag, String msg) {
		write(Log.ERROR, "E", tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		info(tag, msg);
	}

	public static void logError(String tag, String msg) {
		error(tag, msg);
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	private static void write(int priority, String level, String tag, String msg) {
		// String.valueOf turns a null message into the text "null", so Logcat and the listener
		// both get a non-null string.
		Log.println(priority, tag, String.valueOf(msg));
		// Read once into a local so the null check and the call use the same listener even if
		// setLogListener runs in between.
		LogListener listener = logListener;
		if (enabled && listener != null) {
			listener.onLog(level, tag, String.valueOf(msg));
		}
	}
}
