/*
 * Base for message GET requests sent through Volley. execute() builds the address from
 * MessageRequestFactory, queues the request on the app's queue and checks the reply's code. A
 * subclass's parse turns a successful reply into a list. Each request has one of two callback
 * kinds, chosen by constructor, and deliver() calls whichever was set. parseNotice is the shared
 * reader for notice objects.
 */
package com.obdera.yanxiu.message.net.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.util.PathUtils;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.net.response.NetResponse;
import com.obdera.framework.net.response.ResponseCallback;
import com.obdera.framework.net.type.RequestType;
import com.obdera.yanxiu.message.entity.Notice;
import com.obdera.yanxiu.message.net.api.MessageRequestFactory;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息模块的GET请求：地址和参数来自 MessageRequestFactory，回复 code 为 "1" 时交给 parse 解析出列表；
 * 结果交给构造时给的回调（ResponseCallback 收 NetResponse，ResultCallback 收 ResultData）
 */
abstract class MessageRequest {

	protected final RequestType type;
	private ResponseCallback responseCallback;
	private ResultCallback resultCallback;

	MessageRequest(RequestType type, ResponseCallback callback) {
		this.type = type;
		this.responseCallback = callback;
	}

	MessageRequest(RequestType type, ResultCallback callback) {
		this.type = type;
		this.resultCallback = callback;
	}

	/**
	 * 解析成功回复，返回交给回调的列表
	 */
	abstract List<?> parse(JSONObject json) throws Exception;

	/**
	 * Each constructor sets only one callback, so only one fires. Failures pass a null list.
	 */
	@SuppressWarnings("unchecked")
	private void deliver(boolean success, String message, List<?> list) {
		if (responseCallback != null) {
			responseCallback.onResult(new NetResponse(type, success, message, list));
		}
		if (resultCallback != null) {
			resultCallback.onResult(new ResultData(type, success, list));
		}
	}

	public void execute() {
		MessageRequestFactory factory = MessageRequestFactory.getInstance();
		// Parameters go into the query string because the request is a GET (method 0).
		String url = PathUtils.buildUrl(factory.getUrl(type), factory.getParams(type));
		StringRequest request = new StringRequest(0, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Only code "1" counts as success; {"code":"0","msg":"x"} reaches the callback
					// as a failure with message "x".
					if ("1".equals(json.optString("code"))) {
						deliver(true, json.optString("msg"), parse(json));
					} else {
						deliver(false, json.optString("msg"), null);
					}
				} catch (Exception e) {
					// Also reached when parse throws, for example on a missing required object, so
					// a bad body reports failure instead of crashing.
					deliver(false, "数据解析失败", null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every Volley error, such as a timeout, an HTTP error status or no connection,
				// maps to this one message.
				deliver(false, "网络请求失败", null);
			}
		});
		ModelApplication.getInstance().addToRequestQueue(request);
	}

	static Notice parseNotice(JSONObject o) {
		Notice n = new Notice();
		n.setNoticeId(o.optString("noticeID"));
		// id falls back to noticeID when the reply has no id, so both then hold the same value.
		n.setId(o.optString("id", o.optString("noticeID")));
		n.setTypeId(o.optString("typeID"));
		n.setMillId(o.optString("millID"));
		n.setTitle(o.optString("title"));
		n.setContent(o.optString("content"));
		n.setUserId(o.optString("userID"));
		n.setUserName(o.optString("userName"));
		n.setCreateTime(o.optString("createTime"));
		List<String> images = new ArrayList<String>();
		JSONArray array = o.optJSONArray("images");
		// A missing images array gives an empty list, never null.
		for (int i = 0; array != null && i < array.length(); i++) {
			images.add(array.optString(i));
		}
		n.setImages(images);
		return n;
	}
}
