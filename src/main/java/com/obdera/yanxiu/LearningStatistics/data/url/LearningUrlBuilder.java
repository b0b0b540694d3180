/*
 * Builds a learning-statistics page URL from the "examapi" base property, the path stored under
 * the type's key, and the parameters held on the type.
 */
package com.obdera.yanxiu.LearningStatistics.data.url;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.PathUtils;
import com.obdera.framework.net.request.RequestParams;

import java.util.Properties;

/**
 * 学情统计网页地址：examapi + 类型的地址键，带上类型中放入的参数
 */
public class LearningUrlBuilder {

	private static LearningUrlBuilder instance;

	public static synchronized LearningUrlBuilder getInstance() {
		if (instance == null) {
			instance = new LearningUrlBuilder();
		}
		return instance;
	}

	/**
	 * The params must be a LearningUrlType, or the cast throws; if a key is missing, getProperty
	 * returns null and string concatenation writes the text null into the URL.
	 */
	public String buildUrl(RequestParams params) {
		Properties p = BaseConfig.getInstance().getProperties();
		String path = p.getProperty(((LearningUrlType) params).urlKey);
		return PathUtils.buildUrl(p.getProperty("examapi") + path, params.getParams());
	}
}
