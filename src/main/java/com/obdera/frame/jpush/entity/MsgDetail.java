package com.obdera.frame.jpush.entity;

import org.json.JSONObject;

/**
 * 推送消息详情（JPUSH_MESSAGE_DETAIL 返回的 msgDetail）
 */
public class MsgDetail {

	private String pushID;
	private String pushTitle;
	private String pushContent;

	public void fillObject(JSONObject json) {
		pushID = json.optString("pushID");
		pushTitle = json.optString("pushTitle");
		// 详情正文
		pushContent = json.optString("content");
	}

	public String getPushID() {
		return pushID;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public String getPushContent() {
		return pushContent;
	}
}
