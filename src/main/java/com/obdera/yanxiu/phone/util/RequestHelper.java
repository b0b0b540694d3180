/*
 * Sends one file and optional text fields as a multipart/form-data POST over HttpURLConnection and
 * returns the reply body decoded as UTF-8. upload writes the fields, then the file part, then the
 * closing boundary straight to the connection; copy moves bytes in 8 KB chunks, both for the file
 * and for the reply. A path that is not a regular file, any IOException or a non-200 status all
 * give null, and the finally block always disconnects.
 */
package com.obdera.yanxiu.phone.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 网络请求工具
 */
public class RequestHelper {

	/**
	 * Separates the parts; its text must not occur inside a field value or the file bytes, or the
	 * server would split the body there.
	 */
	private static final String BOUNDARY = "----RequestHelperBoundary7d4a6d158c9";
	private static final String LINE_END = "\r\n";

	/**
	 * 以 multipart/form-data 方式 POST 上传文件: params 为表单字段, 文件放在字段 "file" 中。
	 * 返回服务器的响应文本, 失败(文件不存在、网络错误、非 200 响应)时返回 null。须在工作线程调用。
	 */
	public static String upload(String url, Map<String, String> params, String filePath) {
		File file = new File(filePath);
		// Directories and absent paths return null before any connection is opened.
		if (!file.isFile()) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					out.write(("--" + BOUNDARY + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
							+ LINE_END + entry.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			// The file header ends with an empty line (two CRLFs), so the raw file bytes follow
			// immediately.
			out.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The leading CRLF ends the file bytes, and the boundary followed by "--" closes the
			// whole body.
			out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();
			// Only 200 counts as success; a 201 or a 204 also returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream response = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try {
				copy(response, buffer);
			} finally {
				response.close();
			}
			return buffer.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read gives -1 only at end of stream and may fill less than 8192 bytes, so only n bytes
		// are written.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
