/*
 * Parses the child-message response and attaches the messages to the fetcher's group.
 */
package com.obdera.yanxiu.message.network;

import com.android.volley.Response;
import com.obdera.yanxiu.message.async.BackgroundWorker;
import com.obdera.yanxiu.message.model.MillChildBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 坊员消息返回
 * 
 */
class ChildResponseListener implements Response.Listener<String> {

	final ChildMessageFetcher fetcher;

	final BackgroundWorker.ResultHandler callback;

	 ChildResponseListener(ChildMessageFetcher fetcher, BackgroundWorker.ResultHandler callback) {
		this.fetcher = fetcher;
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		try {
			// 结果
			JSONObject jsonObj = new JSONObject(response);
			// A missing code reads as 0 and is reported like an explicit failure.
			int result = jsonObj.optInt("code",0);
			if (result == 1) { 
				fetcher.childMessages = new ArrayList<MillChildBean>();
				JSONArray array = jsonObj.optJSONArray("myMessageList");
				// A missing or empty list reports -4 and leaves the group's children as they were.
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						MillChildBean childBean = new MillChildBean();
						JSONObject object = array.getJSONObject(i);
						childBean.setMillId(object.optInt("millID", -1));
						childBean.setContent(object.optString("millContent", ""));
						fetcher.childMessages.add(childBean);
					}
					// The parsed list replaces the children of the fetcher's group, and the
					// callback gets the whole groups list rather than just that group.
					fetcher.group.setChildren(fetcher.childMessages);
					callback.sendSuccess(fetcher.groups);
				} else {
					// -4:暂无消息
					callback.sendFailure(-4);
				}
			} else if (result == 0) { // 失败
				callback.sendFailure(0);
			} else if (result == -1) { // -1:参数问题
				callback.sendFailure(-1);
			}
		} catch (Exception e) {
			// Malformed JSON or any other exception during parsing is reported as -2.
			callback.sendFailure(-2);
		}
	}
}
