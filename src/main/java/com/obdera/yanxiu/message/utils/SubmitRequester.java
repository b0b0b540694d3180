/*
 * Blocking HTTP helpers for submitting and uploading, to be run off the main thread. post sends a
 * form-encoded body and returns the reply text or NET_FAIL. uploadImage sends one file as
 * multipart to the address in ImageUploadRequest's map. It always reports back with exactly one
 * Handler message carrying the index and the given object, so the caller can match results when
 * several images upload at once.
 */
package com.obdera.yanxiu.message.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdera.yanxiu.message.entity.Notice;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 提交公告、上传图片（在子线程里调用）
 */
public class SubmitRequester {

	// 网络失败时 post 的返回值
	public static final String NET_FAIL = "-10101";

	/**
	 * Used for both the connect and read timeouts, in milliseconds (20 seconds).
	 */
	private static final int TIMEOUT = 20000;

	/**
	 * 表单POST，返回回复正文；连接失败或非200返回 "-10101"
	 */
	public static String post(String url, Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			// HashMap order is not fixed, so field order in the body may vary. For example,
			// {title:"a b", content:null} gives "title=a+b&content=" in some order.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body must be written before getResponseCode, which sends the request and waits
			// for the reply.
			conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
			conn.getOutputStream().close();
			// Any status other than 200 counts as a network failure, the same as an exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return NET_FAIL;
			}
			String result = read(conn.getInputStream());
			conn.disconnect();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return NET_FAIL;
		}
	}

	/**
	 * 把本地图片以 multipart 上传到 uploadParams 里的 uploadUrl（其余参数作表单字段），
	 * 成功时 handler 收到 1998（bundle "result" = 图片地址，arg1 = 序号，obj = notice，即提交的公告/帖子/日志），失败收到 1999
	 */
	public static void uploadImage(Object notice, int index, Handler handler, Map<String, String> uploadParams,
			String path) {
		String url = null;
		try {
			// The timestamp makes the boundary text unlikely to appear inside the file data.
			String boundary = "----message" + System.currentTimeMillis();
			HttpURLConnection conn = (HttpURLConnection) new URL(uploadParams.get("uploadUrl")).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> e : uploadParams.entrySet()) {
				// These keys are reply metadata, not upload fields, so they are not sent.
				if ("uploadUrl".equals(e.getKey()) || "code".equals(e.getKey()) || "msg".equals(e.getKey())) {
					continue;
				}
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			File file = new File(path);
			// The file part is always labelled image/jpeg, whatever the file is.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The closing boundary ends in "--", which marks the end of the multipart body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONObject json = new JSONObject(read(conn.getInputStream()));
				// Only code "1" with a non-empty result counts as success. A non-200 status or an
				// exception leaves url null.
				if ("1".equals(json.optString("code"))) {
					url = json.optString("result");
				}
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on every path, so the handler always gets exactly one message.
		Message msg = Message.obtain();
		if (url != null && url.length() > 0) {
			Bundle bundle = new Bundle();
			bundle.putString("result", url);
			msg.setData(bundle);
			msg.what = 1998;
		} else {
			msg.what = 1999;
		}
		msg.arg1 = index;
		msg.obj = notice;
		handler.sendMessage(msg);
	}

	/**
	 * Reads to the end of the stream, closes it and decodes the bytes as UTF-8.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bos.write(buffer, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
