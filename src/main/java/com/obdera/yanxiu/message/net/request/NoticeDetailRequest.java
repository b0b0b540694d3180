/*
 * Reads the "notice" object of a detail reply into a one-item list.
 */
package com.obdera.yanxiu.message.net.request;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.type.RequestType;
import com.obdera.yanxiu.message.entity.Notice;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条公告的详情（notice），回调列表只有这一条
 */
public class NoticeDetailRequest extends MessageRequest {

	public NoticeDetailRequest(RequestType type, ResultCallback callback) {
		super(type, callback);
	}

	@Override
	List<?> parse(JSONObject json) throws Exception {
		List<Notice> list = new ArrayList<Notice>();
		// getJSONObject throws when notice is missing, which execute reports as a parse failure.
		list.add(parseNotice(json.getJSONObject("notice")));
		return list;
	}
}
