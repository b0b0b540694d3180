package com.obdera.frame.jpush.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 一条推送消息
 */
public class PushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pushID;
	private String pushTitle;
	private String pushContent;
	private String action;
	private String url;
	private String pushTime;
	// 是否已读（本地状态）
	private boolean read;

	/**
	 * 从服务器返回的 pushMsgList 元素取值
	 */
	public void fillObject(JSONObject json) {
		if (json == null) {
			return;
		}
		pushID = json.optString("pushID");
		pushTitle = json.optString("pushTitle");
		pushContent = json.optString("pushContent");
		action = json.optString("action");
		url = json.optString("url");
		pushTime = json.optString("pushTime");
	}

	public String getPushID() {
		return pushID;
	}

	public void setPushID(String pushID) {
		this.pushID = pushID;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
