/*
 * A plain serializable record for one task or activity: an id, a title, and begin and end times
 * kept as strings, which MessageAdapter shows as "begin - end".
 */
package com.obdera.yanxiu.message.entity;

import java.io.Serializable;

/**
 * 一条作业（任务）或活动
 */
public class MessageItem implements Serializable {

	private String id;
	private String title;
	private String beginTime;
	private String endTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
