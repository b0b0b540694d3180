/*
 * Discussion and notice list requests. Parameters put on a constant stay for later requests of
 * that kind until removed.
 */
package com.obdera.yanxiu.message.net.type;

import com.obdera.framework.net.type.RequestType;

import java.util.HashMap;
import java.util.Map;

/**
 * 讨论、公告列表请求；put 的参数随请求发出，名字即设置文件中的地址键（courseapi + 键）
 */
public enum MessageApi implements RequestType {
	MESSAGE_LIST, NOTICE_LIST;

	private final Map<String, String> params = new HashMap<String, String>();

	@Override
	public Map<String, String> getParams() {
		return params;
	}
}
