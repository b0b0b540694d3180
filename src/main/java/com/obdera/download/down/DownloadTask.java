/*
 * Downloads one video file over HTTP, resuming from the bytes already on disk and retrying
 * timeouts and I/O errors. run checks the URL and save path, then calls fetch up to attempts
 * times; fetch streams into the file and reports size and progress back through the manager. The
 * stopped flag is set from other threads and checked between reads.
 */
package com.obdera.download.down;

import com.obdera.classroom.cwarepackage.CwareItem;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 一个视频的下载：HTTP GET 到 保存目录/文件名，已有部分时用 Range 续传。
 */
public class DownloadTask {

	/** 下载完成后处理文件失败 */
	public static final int ERROR_FILE = 11;
	/** 连接或读取超时 */
	public static final int ERROR_TIMEOUT = 12;
	/** 其他网络或读写错误 */
	public static final int ERROR_FAILED = 13;
	/** 下载地址或存储路径为空 */
	public static final int ERROR_EMPTY = 14;
	/** 存储空间不足 */
	public static final int ERROR_SPACE = 15;

	/**
	 * Shared with the manager, which sets this item's status from the task's result.
	 */
	final CwareItem item;
	private final DownloadIndex index;
	/** 暂停或删除时置位，下载循环随即退出 */
	volatile boolean stopped;

	DownloadTask(CwareItem item, DownloadIndex index) {
		this.item = item;
		this.index = index;
	}

	public DownloadIndex getIndex() {
		return index;
	}

	/**
	 * 执行下载，失败时最多再试 attempts-1 次（超时和读写错误才重试）。返回0表示文件已完整下载（或被停止），否则为错误类型。
	 */
	int run(DownloadManager manager, int attempts) {
		String url = item.getDownloadUrl();
		String dir = item.getSavePath();
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir))
			return ERROR_EMPTY;
		File file = new File(dir, item.getFileName());
		int error = 0;
		// An attempts value of 0 or less still gives one try. If the task is stopped before the
		// first try, error stays 0 and the manager drops the result. For example, with 3 attempts,
		// a timeout, another timeout and then a success return 0.
		for (int i = 0; i < Math.max(attempts, 1) && !stopped; i++) {
			error = fetch(manager, url, file);
			// A clean result or ERROR_SPACE ends the loop at once; only timeouts and failures are
			// retried, and each retry resumes from the file's current length.
			if (error != ERROR_TIMEOUT && error != ERROR_FAILED)
				break;
		}
		return error;
	}

	private int fetch(DownloadManager manager, String url, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			long have = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (have > 0)
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			int code = conn.getResponseCode();
			if (code == 416 && have > 0) {
				// 服务器表示已无剩余内容：文件已完整
				manager.onSize(this, (int) have);
				return 0;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
				return ERROR_FAILED;
			// A 200 despite the Range header means the server sent the whole file, so writing
			// restarts from zero instead of appending.
			if (code == HttpURLConnection.HTTP_OK)
				have = 0;
			long length = conn.getContentLength();
			// getContentLength is -1 when the length is unknown. For example, 1000 bytes on disk
			// and a 206 response with length 4000 give a total of 5000.
			long total = length >= 0 ? have + length : -1;
			if (total > 0) {
				// Only the remaining bytes need free space, which is 4000 in that example.
				if (file.getParentFile().getUsableSpace() < total - have)
					return ERROR_SPACE;
				manager.onSize(this, (int) total);
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file, have > 0);
			byte[] buf = new byte[16 * 1024];
			long done = have;
			int lastPercent = -1;
			long lastSent = 0;
			int n;
			while (!stopped && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// An unknown total reports 0 percent; with a total of 5000, done at 2500 gives 50.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				long now = System.currentTimeMillis();
				// lastSent starts at 0, so the first read always reports; after that, a report
				// goes out when the percent changes or more than 500 ms have passed.
				if (percent != lastPercent || now - lastSent > 500) {
					lastPercent = percent;
					lastSent = now;
					manager.onProgress(this, (int) done, (int) Math.max(total, done), percent);
				}
			}
			// With an unknown total, the final size is reported once the stream ends.
			if (!stopped && total < 0)
				manager.onSize(this, (int) done);
			return 0;
		} catch (SocketTimeoutException e) {
			return ERROR_TIMEOUT;
		} catch (IOException e) {
			return ERROR_FAILED;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	File getFile() {
		return new File(item.getSavePath(), item.getFileName());
	}
}
