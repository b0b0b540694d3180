/*
 * Printer that writes each message to logcat at the given priority.
 */
package com.obdera.framework.log;

import android.util.Log;

/**
 * 把日志输出到logcat
 */
public class DefaultLogPrinter implements Logger.Printer {

	@Override
	public void print(int priority, String tag, String msg) {
		Log.println(priority, tag, msg);
	}
}
