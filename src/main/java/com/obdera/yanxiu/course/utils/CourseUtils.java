/*
 * Sends comment actions as Volley POSTs to a URL that already carries its parameters; the three
 * public methods all share one post routine.
 */
package com.obdera.yanxiu.course.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.yanxiu.phone.ui.widget.RequestListener;

/**
 * 评论相关的提交请求：向已带参数的地址发 POST，响应文本交给 RequestListener。
 */
public class CourseUtils {

	/** 发表或回复评论 */
	public static void postRequest(Context context, String url, RequestListener listener) {
		post(context, url, listener);
	}

	/** 赞评论 */
	public static void postPraise(Context context, String url, RequestListener listener) {
		post(context, url, listener);
	}

	/** 取消赞 */
	public static void postCancelPraise(Context context, String url, RequestListener listener) {
		post(context, url, listener);
	}

	/**
	 * The queue tag is the simple class name of the passed context.
	 */
	private static void post(Context context, String url, final RequestListener listener) {
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// onFinish always follows onSuccess or onFailure, so cleanup placed there
						// runs after either outcome.
						listener.onSuccess(response);
						listener.onFinish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error is passed in its string form; String.valueOf turns a null
						// error into the text "null" instead of throwing.
						listener.onFailure(String.valueOf(error));
						listener.onFinish();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, context.getClass().getSimpleName());
	}
}
