/*
 * Parses the group-list response into MillGroupBeans stored on the fetcher and reports them, or
 * reports a failure code.
 */
package com.obdera.yanxiu.message.network;

import com.android.volley.Response;
import com.obdera.yanxiu.message.async.BackgroundWorker;
import com.obdera.yanxiu.message.model.MillChildBean;
import com.obdera.yanxiu.message.model.MillGroupBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息坊列表返回
 * 
 */
class GroupResponseListener implements Response.Listener<String> {

	final GroupListFetcher fetcher;

	final BackgroundWorker.ResultHandler callback;

	GroupResponseListener(GroupListFetcher fetcher, BackgroundWorker.ResultHandler callback) {
		this.fetcher = fetcher;
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		try {
			// 结果
			JSONObject jsonObj = new JSONObject(response);
			int result = jsonObj.optInt("code",0);
			if (result == 1) { 
				fetcher.groups = new ArrayList<MillGroupBean>();
				boolean isRead;
				// Unlike the code, isRead is read with getInt, so a missing value throws and the
				// reply is reported as -2.
				if (jsonObj.getInt("isRead") == 1) {
					isRead = true;
				} else {
					isRead = false;
				}
				// A missing list also throws into the -2 branch; a present but empty list reports
				// -4.
				JSONArray array = jsonObj.getJSONArray("myMillMessageList");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						MillGroupBean groupBean = new MillGroupBean();
						// A new list for each group, so groups never share one children list that
						// the child fetch later replaces.
						fetcher.children = new ArrayList<MillChildBean>();
						JSONObject object = array.optJSONObject(i);
						// Missing fields fall back to -1 or an empty name; a fangFlag of -1 shows
						// as the member label in the adapter.
						groupBean.setFangFlag(object.optInt("fangFlag", -1));
						groupBean.setMillId(object.optInt("millID", -1));
						groupBean.setMillName(object.optString("millName", ""));
						// The single response-level isRead value is copied into every group, so
						// groups from one response never differ in read flag.
						groupBean.setRead(isRead ? 1:0);
						groupBean.setChildren(fetcher.children);
						fetcher.groups.add(groupBean);
					}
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
			callback.sendFailure(-2);
		}
	}
}
