/*
 * Turns a CourseRequestType into a signed GET address. It looks up the path, copies the request's
 * parameters, adds session and signing fields, and joins them onto the courseapi base.
 */
package com.obdera.yanxiu.course.net.api;

import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.PathUtils;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 课程请求的完整地址：courseapi + 请求的地址，参数为请求的参数加上 userID、time、platformSource、
 * pkey = hash(userID + time + PERSONAL_KEY)。
 */
public class RequestBuilder {

	private static RequestBuilder instance;

	public static synchronized RequestBuilder getInstance() {
		if (instance == null)
			instance = new RequestBuilder();
		return instance;
	}

	public String build(RequestParams params) {
		Properties p = BaseConfig.getInstance().getProperties();
		// Any RequestParams that is not a CourseRequestType fails here with a ClassCastException.
		CourseRequestType type = (CourseRequestType) params;
		String path = type.urlKey == null ? "/mobile/main/study/getWorkShopByUserID" : p.getProperty(type.urlKey);
		String uid = SessionState.getUid();
		String time = DateUtil.format(new Date());
		// Copied so that userID, time, platformSource and pkey never land in the enum's shared
		// map; a caller key with one of those names is overwritten.
		Map<String, String> map = new HashMap<String, String>(params.getParams());
		map.put("userID", uid);
		map.put("time", time);
		map.put("platformSource", "1");
		// The hash uses the same time string that is sent in the query, so both come from this one
		// call.
		map.put("pkey", HashUtil.hash(uid + time + p.getProperty("PERSONAL_KEY")));
		return PathUtils.buildUrl(p.getProperty("courseapi") + path, map);
	}
}
