/*
 * Forwards info and debug log calls to DebugMode unchanged, with the same tag and message.
 */
package com.obdera.common.log;

import com.obdera.frame.log.DebugMode;

/**
 * 同 {@link DebugMode}
 */
public class Logger {

	public static void info(String tag, String msg) {
		DebugMode.info(tag, msg);
	}

	public static void debug(String tag, String msg) {
		DebugMode.debug(tag, msg);
	}
}
