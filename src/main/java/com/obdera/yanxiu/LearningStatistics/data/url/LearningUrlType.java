/*
 * Each constant names a configuration key for one learning-statistics page and carries a parameter
 * map that LearningUrlBuilder appends to the URL.
 */
package com.obdera.yanxiu.LearningStatistics.data.url;

import com.obdera.framework.net.request.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 学情统计的网页：每个类型对应设置文件中的一个地址键（examapi + 键的值），put 的参数拼在地址后。
 */
public enum LearningUrlType implements RequestParams {
	/** 坊主看到的本坊学情 */
	LearningManagerUrl("LEARNING_MANAGER_PAGE"),
	/** 学员本人的学情 */
	LearningStudentUrl("LEARNING_STUDENT_PAGE"),
	/** 本坊学情详情 */
	GetMillLearningUrl("MILL_LEARNING_PAGE");

	/** 设置文件中的地址键 */
	final String urlKey;
	/**
	 * A constant exists only once, so its parameters live on from one request to the next until
	 * they are overwritten.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	LearningUrlType(String urlKey) {
		this.urlKey = urlKey;
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}
}
