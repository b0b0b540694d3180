/*
 * Each constant carries a settings key for its URL path and its own mutable parameter map, which
 * RequestBuilder copies when it builds the address.
 */
package com.obdera.yanxiu.course.net.api;

import com.obdera.framework.net.request.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程模块的请求：每个请求对应设置文件中的一个地址键（courseapi + 键的值），put 的参数拼在地址后。
 */
public enum CourseRequestType implements RequestParams {
	/** 视频评论列表 */
	RequestComments("COMMENT_LIST"),
	/** 发表或回复评论 */
	ReplyComment("COMMENT_REPLY"),
	/** 赞评论 */
	PraiseCmtcomment("COMMENT_PRAISE"),
	/** 取消赞 */
	DELCMTPRAISE("COMMENT_PRAISE_DEL"),
	/** 工作坊学员 */
	RequestStudents("GET_MILL_STUDENTS"),
	/** 用户的班型和工作坊 */
	RequestSubjects(null);

	/** 设置文件中的地址键；为null时用固定路径 */
	final String urlKey;
	/**
	 * There is one map per constant, shared by every caller of that constant, so a parameter put
	 * for one request stays for the next until it is replaced.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	CourseRequestType(String urlKey) {
		this.urlKey = urlKey;
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}
}
