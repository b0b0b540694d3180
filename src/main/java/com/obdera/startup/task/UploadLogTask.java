/*
 * Reads the whole debug log file into memory and POSTs it with the user id, version, platform
 * source and a timestamp through BaseApplication's Volley queue. The outcome comes back only as a
 * handler message: UPLOAD_SUCCESS or UPLOAD_FAULT. upload returns as soon as the request is
 * queued, so the handler must stay valid until one of those messages arrives.
 */
package com.obdera.startup.task;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.debug.DebugLogListener;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.UidHolder;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.DateUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传调试日志（应用私有目录下的 debug.log）：POST courseapi + UPLOAD_LOG，
 * 成功(code 1)给 handler 发 104，失败或没有日志发 105。
 */
public class UploadLogTask {

	public static final int UPLOAD_SUCCESS = 104;
	public static final int UPLOAD_FAULT = 105;

	private Context context;
	private Handler handler;

	public UploadLogTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void upload() {
		File file = new File(context.getApplicationContext().getFilesDir(), DebugLogListener.LOG_FILE);
		// Final so the anonymous getParams can capture it.
		final String log = readLog(file);
		// A missing, unreadable or empty file reports a fault right away, without sending a
		// request.
		if (log == null || log.length() == 0) {
			handler.sendEmptyMessage(UPLOAD_FAULT);
			return;
		}
		String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("UPLOAD_LOG");
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Only a JSON body whose code is 1 counts as success. A missing code reads as
					// 0, and a body that is not JSON is caught; both fall through to a fault.
					if (new JSONObject(response).optInt("code") == 1) {
						handler.sendEmptyMessage(UPLOAD_SUCCESS);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(UPLOAD_FAULT);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(UPLOAD_FAULT);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userID", UidHolder.getUid());
				params.put("version", AppUtil.getVersionName(context));
				params.put("platformSource", "1");
				params.put("time", DateUtil.format(new Date()));
				params.put("log", log);
				return params;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	private String readLog(File file) {
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Decoded as UTF-8 only after the whole file is read, so a multi-byte character split
			// across two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closed in finally so the stream is released on both the success and the IOException
			// path.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
