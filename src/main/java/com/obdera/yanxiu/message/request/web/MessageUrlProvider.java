/*
 * Builds H5 detail-page addresses from the config base plus the kind's key, with its parameters
 * and the current userID in the query.
 */
package com.obdera.yanxiu.message.request.web;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * H5详情页地址：courseapi + 设置键，带上页面参数和当前用户 userID
 */
public class MessageUrlProvider {

	private static MessageUrlProvider instance;

	public static synchronized MessageUrlProvider getInstance() {
		if (instance == null) {
			instance = new MessageUrlProvider();
		}
		return instance;
	}

	public String getUrl(MessageRequestType type) {
		Properties p = BaseConfig.getInstance().getProperties();
		// Copied so userID is not written into the shared enum map; it overrides any userID put
		// there.
		Map<String, String> params = new HashMap<String, String>(type.getParams());
		params.put("userID", SessionState.getUid());
		return PathUtils.buildUrl(p.getProperty("courseapi") + p.getProperty(type.name()), params);
	}
}
