/*
 * Lets Logger write through DebugLogListener: print turns the priority into a one-letter level
 * with Logger.levelName and passes the message to onLog.
 */
package com.obdera.framework.log;

import android.content.Context;

import com.obdera.frame.debug.DebugLogListener;

/**
 * 把日志写入应用私有目录下的日志文件
 */
public class ContextLogPrinter extends DebugLogListener implements Logger.Printer {

	public ContextLogPrinter(Context context) {
		super(context);
	}

	@Override
	public void print(int priority, String tag, String msg) {
		onLog(Logger.levelName(priority), tag, msg);
	}
}
