/*
 * Holds the task and activity lists for one workshop. Both start as empty lists, so the adapter
 * can count them before any data arrives, unless a setter passes null.
 */
package com.obdera.yanxiu.message.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个坊的消息：作业（第0组）与活动（第1组）
 */
public class MessageList implements Serializable {

	private List<MessageItem> taskItems = new ArrayList<MessageItem>();
	private List<MessageItem> workItems = new ArrayList<MessageItem>();

	public List<MessageItem> getTaskItems() {
		return taskItems;
	}

	public void setTaskItems(List<MessageItem> taskItems) {
		this.taskItems = taskItems;
	}

	public List<MessageItem> getWorkItems() {
		return workItems;
	}

	public void setWorkItems(List<MessageItem> workItems) {
		this.workItems = workItems;
	}
}
