/*
 * Loads a page of forum posts from forumList into Forum objects.
 */
package com.obdera.yanxiu.communication.net.request;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.yanxiu.communication.entity.Forum;
import com.obdera.yanxiu.phone.config.AppConfig;

import org.json.JSONObject;

import java.util.List;

/**
 * 某分类的一页帖子（forumList）；回复里的 lastPageFlag（"1" 为最后一页）存入 AppConfig
 */
public class ForumRequest extends CommunicationRequest<Forum> {

	public ForumRequest(RequestParams params, ResultCallback<Forum> callback) {
		super(params, callback, "forumList");
	}

	@Override
	List<Forum> parse(JSONObject json) throws Exception {
		// Every successful parse overwrites the global flag, including a parse of cached text, so
		// the last delivered source decides what AppConfig holds.
		AppConfig.setLastPageFlag(json.optString("lastPageFlag"));
		return super.parse(json);
	}

	@Override
	Forum parseItem(JSONObject o) {
		Forum f = new Forum();
		f.topicId = o.optString("topicID");
		f.topicType = o.optString("topicType");
		f.title = o.optString("title");
		f.content = o.optString("content");
		f.iconUrl = o.optString("iconUrl");
		f.standId = o.optString("standID");
		f.userName = o.optString("userName");
		f.lastReplyTime = o.optString("lastReplyTime");
		f.isTop = o.optString("isTop");
		f.isDigest = o.optString("isDigest");
		// A missing replyCount becomes "0", not an empty string, so the list always has a number
		// to show.
		f.replyCount = o.optString("replyCount", "0");
		return f;
	}
}
