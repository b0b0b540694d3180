/*
 * Parses a reply holding two item arrays, taskItems and workItems, into one MessageList. The list
 * given to the callback always has exactly one element, even when both arrays are missing.
 */
package com.obdera.yanxiu.message.net.request;

import com.obdera.framework.net.response.ResponseCallback;
import com.obdera.framework.net.type.RequestType;
import com.obdera.yanxiu.message.entity.MessageItem;
import com.obdera.yanxiu.message.entity.MessageList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 坊的作业（taskItems）和活动（workItems）；回调列表只有一个 MessageList
 */
public class MessageListRequest extends MessageRequest {

	public MessageListRequest(RequestType type, ResponseCallback callback) {
		super(type, callback);
	}

	@Override
	List<?> parse(JSONObject json) throws Exception {
		MessageList messageList = new MessageList();
		messageList.setTaskItems(parseItems(json.optJSONArray("taskItems")));
		messageList.setWorkItems(parseItems(json.optJSONArray("workItems")));
		List<MessageList> list = new ArrayList<MessageList>();
		list.add(messageList);
		return list;
	}

	private List<MessageItem> parseItems(JSONArray array) {
		List<MessageItem> items = new ArrayList<MessageItem>();
		// A missing array yields an empty list, and missing fields become empty strings through
		// optString.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			MessageItem item = new MessageItem();
			item.setId(o.optString("id"));
			item.setTitle(o.optString("title"));
			item.setBeginTime(o.optString("beginTime"));
			item.setEndTime(o.optString("endTime"));
			items.add(item);
		}
		return items;
	}
}
