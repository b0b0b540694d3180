/*
 * DebugLogListener with nothing added; Logger calls its onLog only while debugMode is on and after
 * setReporter.
 */
package com.obdera.framework.log;

import android.content.Context;

import com.obdera.frame.debug.DebugLogListener;

/**
 * 调试模式下Logger把日志交给它, 记入调试日志文件(上传日志时读取)
 */
public class DebugReporter extends DebugLogListener {

	public DebugReporter(Context context) {
		super(context);
	}
}
