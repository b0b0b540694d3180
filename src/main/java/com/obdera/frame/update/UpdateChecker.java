/*
 * Builds the check URL from two BaseConfig properties plus the installed version name, queues it
 * on the app's Volley queue, then compares the returned versionName with the installed one. A
 * newer version starts DownLoadDailog with the download URI and an HTML-style message as intent
 * extras.
 */
package com.obdera.frame.update;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.PathUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查新版本：GET courseapi + CHECK_UPDATE，服务器版本高于当前版本时弹出升级提示（DownLoadDailog）。
 * auto 为 true 时是后台自动检查，只在有新版本时提示；为 false 时由用户点击触发，没有新版本或检查失败也会提示。
 */
public class UpdateChecker {

	private Activity activity;
	private boolean auto;

	public UpdateChecker(Activity activity, boolean auto) {
		this.activity = activity;
		this.auto = auto;
	}

	public void check() {
		String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("CHECK_UPDATE");
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", AppUtil.getVersionName(activity));
		params.put("platformSource", "1");
		StringRequest request = new StringRequest(PathUtils.buildUrl(url, params),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						onResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (!auto) {
							Toast.makeText(activity, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	private void onResult(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Only code "1" counts as an answer; any other code, or a body that fails to parse as
			// JSON, falls through to the failure toast below.
			if ("1".equals(json.optString("code"))) {
				String newVersion = json.optString("versionName");
				if (isNewer(newVersion, AppUtil.getVersionName(activity))) {
					Intent intent = new Intent(activity, DownLoadDailog.class);
					intent.putExtra("NOTIFICATION_URI", json.optString("downloadUrl"));
					intent.putExtra("NOTIFICATION_MESSAGE", "新版本 V" + newVersion + "<br/>" + json.optString("info"));
					activity.startActivity(intent);
					// Returning here skips both the up-to-date and the failure toasts.
					return;
				}
				if (!auto) {
					Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!auto) {
			Toast.makeText(activity, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 按点分的数字逐段比较版本号，如 2.10 高于 2.9
	 */
	static boolean isNewer(String remote, String local) {
		// A missing or empty remote version is never newer.
		if (remote == null || remote.length() == 0) {
			return false;
		}
		String[] r = remote.split("\\.");
		String[] l = (local == null ? "" : local).split("\\.");
		// Missing segments count as 0, so "1.2" equals "1.2.0" and gives false, while "1.2.1"
		// against "1.2" compares 1 with 0 and gives true.
		for (int i = 0; i < Math.max(r.length, l.length); i++) {
			int rv = i < r.length ? toInt(r[i]) : 0;
			int lv = i < l.length ? toInt(l[i]) : 0;
			if (rv != lv) {
				return rv > lv;
			}
		}
		return false;
	}

	private static int toInt(String part) {
		try {
			// Non-digits are stripped first, so "3beta" gives 3; an empty or too large segment
			// throws and counts as 0.
			return Integer.parseInt(part.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
