/*
 * Blocking HTTP download that streams into a ".tmp" sibling and renames it onto the target only
 * after the copy completes.
 */
package com.obdera.frame.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载(在工作线程调用)
 */
public class DownloadUtil {

	/**
	 * 把url的内容下载到path, 成功返回true; 失败时不留下文件
	 */
	public static boolean download(String url, String path) {
		File target = new File(path);
		File temp = new File(path + ".tmp");
		HttpURLConnection conn = null;
		try {
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 fails before a temporary file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				FileUtils.copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			// The old file is removed first so the rename can take its place; the result is
			// whatever the rename returns.
			target.delete();
			return temp.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
