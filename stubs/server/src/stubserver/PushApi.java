package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Push message history (jpushapi): a user's message page, a message's detail, categories. */
public class PushApi {

	StubServer server;
	Store store;

	void register(StubServer s) {
		server = s;
		store = s.store;
		s.route("jpushapi", "JPUSH_MESSAGE_LIST", new StubServer.Handler() {
			public Resp handle(Req r) {
				return list(r);
			}
		});
		s.route("jpushapi", "JPUSH_MESSAGE_DETAIL", new StubServer.Handler() {
			public Resp handle(Req r) {
				return detail(r);
			}
		});
		s.route("jpushapi", "JPUSH_CATEGORY_STYLE", new StubServer.Handler() {
			public Resp handle(Req r) {
				return categories(r);
			}
		});
		s.routePath("courseapi", "/mobile/web/push", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONObject m = store.find("pushMessages", "pushID", r.p("pushID"));
				if (m == null) {
					return Resp.text(404, "no such message");
				}
				return Resp.html(MessageApi.page(m.optString("pushTitle"), m.optString("detail")));
			}
		});
	}

	boolean visible(JSONObject m, String uid) {
		JSONArray to = m.optJSONArray("userIDs");
		if (to == null || to.length() == 0) {
			return true;
		}
		for (int i = 0; i < to.length(); i++) {
			if (to.optString(i).equals(uid)) {
				return true;
			}
		}
		return false;
	}

	JSONObject messageJson(JSONObject m) {
		String url = m.optString("url");
		if (url.startsWith("/")) {
			url = server.url(server.basePath("courseapi") + url);
		}
		return Store.obj("pushID", m.optString("pushID"), "msgId", m.optString("pushID"),
				"pushTitle", m.optString("pushTitle"), "title", m.optString("pushTitle"),
				"pushContent", m.optString("pushContent"), "action", m.optString("action"),
				"url", url, "pushTime", m.optString("pushTime"));
	}

	/** Messages for userID newer than pushID (when given), newest first, rows fromRow..toRow. */
	Resp list(Req r) {
		String uid = r.p("userID");
		long after = 0;
		try {
			after = r.has("pushID") ? Long.parseLong(r.p("pushID")) : 0;
		} catch (NumberFormatException ignored) {
		}
		List<JSONObject> ms = new ArrayList<JSONObject>();
		for (JSONObject m : store.all("pushMessages")) {
			if (visible(m, uid) && m.optLong("pushID") > after) {
				ms.add(m);
			}
		}
		Collections.sort(ms, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("pushID"), a.optLong("pushID"));
			}
		});
		int from = Math.max(0, r.pInt("fromRow", 0));
		int to = r.pInt("toRow", ms.size());
		JSONArray list = new JSONArray();
		for (int i = from; i < Math.min(ms.size(), to + 1); i++) {
			list.put(messageJson(ms.get(i)));
		}
		return Resp.json(Store.obj("code", 1, "msg", "", "total", ms.size(), "pushMsgList", list));
	}

	Resp detail(Req r) {
		JSONObject m = store.find("pushMessages", "pushID", r.p("pushID"));
		if (m == null) {
			return Resp.json(Store.obj("code", 0, "msg", "消息不存在"));
		}
		JSONObject d = messageJson(m);
		Store.put(d, "content", m.optString("detail").isEmpty() ? m.optString("pushContent") : m.optString("detail"));
		return Resp.json(Store.obj("code", 1, "msg", "", "msgDetail", d));
	}

	/** Message categories: the actions the messages use, with their names. */
	Resp categories(Req r) {
		JSONArray list = new JSONArray();
		list.put(Store.obj("action", "command_action_short", "name", "通知"));
		list.put(Store.obj("action", "command_action_text", "name", "消息"));
		list.put(Store.obj("action", "command_action_web", "name", "网页"));
		return Resp.json(Store.obj("code", 1, "msg", "", "categoryList", list));
	}
}
