/*
 * Builds the address and query parameters for message requests from the app's config properties
 * and the current user id.
 */
package com.obdera.yanxiu.message.net.api;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.framework.net.type.RequestType;
import com.obdera.yanxiu.message.net.type.MessageApi;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 消息模块请求的地址（courseapi + 设置键）和参数（请求类型上 put 的参数 + 当前用户 userID）
 */
public class MessageRequestFactory {

	private static MessageRequestFactory instance;

	public static synchronized MessageRequestFactory getInstance() {
		if (instance == null) {
			instance = new MessageRequestFactory();
		}
		return instance;
	}

	public String getUrl(RequestType type) {
		Properties p = BaseConfig.getInstance().getProperties();
		// The config key is the enum's key for MessageRequestType and the constant's name for
		// MessageApi. Any other type fails the cast.
		String key = type instanceof MessageRequestType ? ((MessageRequestType) type).key : ((MessageApi) type).name();
		return p.getProperty("courseapi") + p.getProperty(key);
	}

	public Map<String, String> getParams(RequestType type) {
		// Copied, so adding userID leaves the type's own map unchanged. A userID put on the type
		// is overwritten.
		Map<String, String> params = new HashMap<String, String>(type.getParams());
		params.put("userID", SessionState.getUid());
		return params;
	}
}
