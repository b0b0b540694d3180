/*
 * Names each journal request by a config key and keeps that request's parameters in a map on the
 * enum constant. JournalCommentRequest reads both the key and the map when it starts.
 */
package com.obdera.yanxiu.journal.net.api;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.framework.net.type.RequestType;
import com.obdera.yanxiu.journal.net.request.JournalCommentRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志的请求；每个请求对应设置文件中的一个地址键（courseapi + 键的值），addParam/put 的参数随请求发出
 */
public enum JournalApi implements RequestParams, RequestType {
	/** 日志类型 */
	GetJournalType("JOURNAL_TYPES"),
	/** 工作坊的日志（分页，typeID "0" 为全部） */
	GetJournalList("JOURNAL_LIST"),
	/** 可分享到的工作坊 */
	GetMyMill("JOURNAL_MY_MILLS"),
	/** 发表日志 */
	UploadJournal("JOURNAL_UPLOAD"),
	/** 日志正文 */
	GetJournalDetail("JOURNAL_DETAIL"),
	/** 日志的评论（分页） */
	GetJournalCommentList("JOURNAL_COMMENT_LIST"),
	/** 评论日志 */
	CommentAndReply("JOURNAL_COMMENT"),
	/** 删除自己的评论 */
	DeleteSelfComment("JOURNAL_COMMENT_DELETE");

	/** 设置文件中的地址键 */
	public final String urlKey;
	/**
	 * Enum constants are single shared instances, so parameters stay here after a request and are
	 * sent again by the next request of the same kind until overwritten or set to null.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	JournalApi(String urlKey) {
		this.urlKey = urlKey;
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void addParam(String key, String value) {
		// Does the same as put; both write into the one map.
		params.put(key, value);
	}

	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * 带上参数 key=value 发出这个请求（不关心结果）
	 */
	public void request(String key, String value) {
		addParam(key, value);
		// Fire-and-forget: method 0 is a GET, and the null callback means no result is delivered
		// to anyone.
		new JournalCommentRequest<Object>(this, (ResultCallback<Object>) null, 0).start();
	}
}
