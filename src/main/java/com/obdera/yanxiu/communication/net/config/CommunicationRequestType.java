/*
 * Each forum request names a configuration key under the "courseapi" base and carries a parameter
 * map that CommunicationUrlBuilder reads when a request starts.
 */
package com.obdera.yanxiu.communication.net.config;

import com.obdera.framework.net.request.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 论坛的请求；每个请求对应设置文件中的一个地址键（courseapi + 键的值），addParam 的参数随请求发出
 */
public enum CommunicationRequestType implements RequestParams {
	/** 工坊的帖子分类 */
	RequestCategory("FORUM_CATEGORY"),
	/** 某分类的帖子（分页） */
	RequestForum("FORUM_LIST"),
	/** 点击帖子（计数） */
	ForumClicked("FORUM_CLICKED"),
	/** 帖子的回复（分页） */
	RequestComment("FORUM_REPLY_LIST"),
	/** 回复帖子或某楼 */
	SendComment("FORUM_REPLY_SEND"),
	/** 删除自己的回复 */
	DeleteComment("FORUM_REPLY_DELETE");

	/** 设置文件中的地址键 */
	final String urlKey;
	/**
	 * A constant exists only once, so parameters stay from one request to the next until they are
	 * overwritten; setting a value to null drops it from the next request.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	CommunicationRequestType(String urlKey) {
		this.urlKey = urlKey;
	}

	/**
	 * Same effect as addParam.
	 */
	public void put(String key, String value) {
		params.put(key, value);
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public Map<String, String> getParams() {
		return params;
	}
}
