/*
 * Sends user feedback, along with app and device details, as a form POST through the shared Volley
 * queue and shows the outcome as a toast.
 */
package com.obdera.frame.analysis;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.entity.Feedback;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈提交：POST 到 courseapi + FEEDBACK_INTERFACE，成功后提示并关闭反馈页
 */
public class FeedbackSender {

	/**
	 * Used for the toasts, and finished on success when it is an Activity.
	 */
	private Context context;

	public FeedbackSender(Context context) {
		this.context = context;
	}

	public void send(Feedback feedback) {
		// The endpoint is the courseapi base joined directly to the FEEDBACK_INTERFACE path from
		// config, with no separator added.
		String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("FEEDBACK_INTERFACE");
		// Declared final so the anonymous request can return it from getParams.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("content", feedback.getContent());
		params.put("contact", feedback.getContact());
		params.put("version", AppUtil.getVersionName(context));
		params.put("platformSource", "1");
		params.put("model", String.valueOf(Build.MODEL));
		params.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						onResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley delivers this and onResponse on the main thread, so showing
						// toasts here works.
						Toast.makeText(context, "反馈提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}) {
			// Volley form-encodes the map returned here as the POST body.
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	private void onResult(String response) {
		// A parse failure leaves "" and falls through to the failure toast; both {"code":"1"} and
		// {"code":1} succeed, because optString converts numbers to text.
		String code = "";
		try {
			code = new JSONObject(response).optString("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("1".equals(code)) {
			Toast.makeText(context, "反馈成功，感谢您的宝贵意见", Toast.LENGTH_SHORT).show();
			// Any other context only gets the toast.
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		} else {
			Toast.makeText(context, "反馈提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
