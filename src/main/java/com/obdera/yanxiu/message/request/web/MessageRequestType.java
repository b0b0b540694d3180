/*
 * H5 detail-page kinds whose names are config keys. Parameters put on a constant stay for later
 * calls until removed.
 */
package com.obdera.yanxiu.message.request.web;

import com.obdera.framework.net.request.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 公告、作业、活动的H5详情页；名字即设置文件中的地址键（courseapi + 键），put 的参数拼在地址后
 */
public enum MessageRequestType implements RequestParams {
	NOTICE_WEB_DETAIL, TASK_WEB_DETAIL, ACTIVITY_WEB_DETAIL;

	private final Map<String, String> params = new HashMap<String, String>();

	@Override
	public Map<String, String> getParams() {
		return params;
	}
}
