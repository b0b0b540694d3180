/*
 * Static logging front end. Each level method passes a string to print, which sends it to every
 * added Printer, falls back to logcat only when none were added, and also sends it to the reporter
 * while debugMode is on. Printers and reporter are shared static state; addPrinter appends without
 * checking, so a printer added twice prints twice.
 */
package com.obdera.framework.log;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志: 交给已添加的输出(没有则输出到logcat); 调试模式下另交给reporter记入调试日志文件。
 */
public class Logger {

	/** 上传调试日志的广播, 由UpLoadLogService接收 */
	public static final String ACTION_UPLOAD_LOG = "com.cdeledu.upload_log";

	/** 日志输出 */
	public interface Printer {
		void print(int priority, String tag, String msg);
	}

	public static boolean debugMode = false;

	private static final List<Printer> printers = new ArrayList<Printer>();
	private static DebugReporter reporter;

	public static void addPrinter(Printer printer) {
		printers.add(printer);
	}

	public static void setReporter(DebugReporter debugReporter) {
		reporter = debugReporter;
	}

	/**
	 * msg可带String.format格式, 参数在args中
	 */
	public static void info(String tag, String msg, Object... args) {
		// Formats only when args are given, so a message containing % with no args passes
		// unchanged; info(t, "%d done", 3) gives "3 done".
		print(Log.INFO, tag, args.length > 0 ? String.format(msg, args) : msg);
	}

	public static void debug(String tag, String msg) {
		print(Log.DEBUG, tag, msg);
	}

	public static void error(String tag, String msg) {
		print(Log.ERROR, tag, msg);
	}

	public static void log(String tag, String msg) {
		print(Log.VERBOSE, tag, msg);
	}

	/** 请求上传调试日志 */
	public static void sendLog(Context context) {
		context.sendBroadcast(new Intent(ACTION_UPLOAD_LOG));
	}

	private static void print(int priority, String tag, String msg) {
		// A null message becomes the text "null", so printers always get a non-null string.
		msg = String.valueOf(msg);
		if (printers.isEmpty()) {
			Log.println(priority, tag, msg);
		}
		for (Printer printer : printers) {
			printer.print(priority, tag, msg);
		}
		if (debugMode && reporter != null) {
			reporter.onLog(levelName(priority), tag, msg);
		}
	}

	/**
	 * Any priority other than ERROR, INFO and DEBUG maps to "V".
	 */
	static String levelName(int priority) {
		switch (priority) {
		case Log.ERROR:
			return "E";
		case Log.INFO:
			return "I";
		case Log.DEBUG:
			return "D";
		default:
			return "V";
		}
	}
}
