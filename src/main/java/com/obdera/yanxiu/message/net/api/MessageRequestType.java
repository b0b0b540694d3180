/*
 * Notice list, detail and delete requests, each mapped to its config key.
 */
package com.obdera.yanxiu.message.net.api;

import com.obdera.framework.net.type.RequestType;

import java.util.HashMap;
import java.util.Map;

/**
 * 公告列表、公告详情、删除公告；key 是设置文件中的地址键（courseapi + 键）
 */
public enum MessageRequestType implements RequestType {
	NOTICE_LIST("NOTICE_LIST"), NOTICE_DETIAL("NOTICE_DETAIL"), DELETE_NOTICE("NOTICE_DELETE");

	final String key;
	/**
	 * Each enum constant exists once, so parameters put here stay for every later request of that
	 * kind until removed.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	MessageRequestType(String key) {
		this.key = key;
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}
}
