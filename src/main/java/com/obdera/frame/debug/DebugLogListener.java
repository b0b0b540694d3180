package com.obdera.frame.debug;

import android.content.Context;

import com.obdera.frame.log.DebugMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试模式的日志监听: 把每条日志追加到应用私有目录下的 debug.log
 */
public class DebugLogListener implements DebugMode.LogListener {

	public static final String LOG_FILE = "debug.log";

	private final File logFile;

	public DebugLogListener(Context context) {
		logFile = new File(context.getApplicationContext().getFilesDir(), LOG_FILE);
	}

	public File getLogFile() {
		return logFile;
	}

	@Override
	public synchronized void onLog(String level, String tag, String msg) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8");
			writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
