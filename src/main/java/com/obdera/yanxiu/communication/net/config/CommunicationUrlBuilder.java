/*
 * Builds the URL and parameters of forum requests from a CommunicationRequestType. The shared
 * CommunicationRequest uses both to send the request and to build its cache key.
 */
package com.obdera.yanxiu.communication.net.config;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.yanxiu.phone.config.AppConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 论坛请求的地址（courseapi + 地址键的值）和参数（请求上 addParam 的参数 + 当前用户 userID）
 */
public class CommunicationUrlBuilder {

	private static CommunicationUrlBuilder instance;

	public static synchronized CommunicationUrlBuilder getInstance() {
		if (instance == null) {
			instance = new CommunicationUrlBuilder();
		}
		return instance;
	}

	/**
	 * Casts to CommunicationRequestType, so any other RequestParams throws a ClassCastException.
	 */
	public String getUrl(RequestParams params) {
		Properties p = BaseConfig.getInstance().getProperties();
		return p.getProperty("courseapi") + p.getProperty(((CommunicationRequestType) params).urlKey);
	}

	public HashMap<String, String> getParams(RequestParams params) {
		// 没有值的参数不发送
		HashMap<String, String> map = new HashMap<String, String>();
		// The result is a new map, so the caller can change it without touching the request type's
		// parameters.
		for (Map.Entry<String, String> e : ((CommunicationRequestType) params).getParams().entrySet()) {
			if (e.getValue() != null) {
				map.put(e.getKey(), e.getValue());
			}
		}
		// Added last, so it overrides any userID parameter set on the request type.
		map.put("userID", AppConfig.getUserId());
		return map;
	}
}
