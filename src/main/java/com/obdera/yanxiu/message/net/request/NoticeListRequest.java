/*
 * Parses the reply's "noticeList" array into notices. When the request carries a millID parameter,
 * the notices are stored through NoticeDao for the current user before being returned.
 */
package com.obdera.yanxiu.message.net.request;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.response.ResponseCallback;
import com.obdera.framework.net.type.RequestType;
import com.obdera.yanxiu.message.db.NoticeDao;
import com.obdera.yanxiu.message.entity.Notice;
import com.obdera.yanxiu.phone.session.SessionState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 坊的公告列表（noticeList），成功后替换 NoticeDao 中该用户该坊的缓存
 */
public class NoticeListRequest extends MessageRequest {

	public NoticeListRequest(RequestType type, ResponseCallback callback) {
		super(type, callback);
	}

	public NoticeListRequest(RequestType type, ResultCallback callback) {
		super(type, callback);
	}

	@Override
	List<?> parse(JSONObject json) throws Exception {
		List<Notice> notices = new ArrayList<Notice>();
		JSONArray array = json.optJSONArray("noticeList");
		for (int i = 0; array != null && i < array.length(); i++) {
			// A non-object entry makes getJSONObject throw, which fails the whole reply.
			notices.add(parseNotice(array.getJSONObject(i)));
		}
		// Caching runs inside parse, so it happens only for a code "1" reply; without millID
		// nothing is stored.
		String millId = type.getParams().get("millID");
		if (millId != null) {
			NoticeDao.saveNotices(SessionState.getUid(), millId, notices);
		}
		return notices;
	}
}
