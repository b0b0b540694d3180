package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Other generation (communication): forum categories and topics of a mill, posting, replies. */
public class ForumApi {

	StubServer server;
	Store store;

	void register(StubServer s) {
		server = s;
		store = s.store;
		s.route("courseapi", "FORUM_CATEGORY", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONArray list = new JSONArray();
				for (JSONObject c : store.all("forumCategories")) {
					list.put(Store.obj("topicTypeID", c.optString("topicTypeID"), "topicTypeName", c.optString("topicTypeName")));
				}
				return Resp.json(Store.obj("code", 1, "msg", "", "categoryList", list));
			}
		});
		s.route("courseapi", "FORUM_LIST", new StubServer.Handler() {
			public Resp handle(Req r) {
				return topics(r);
			}
		});
		s.route("courseapi", "FORUM_CLICKED", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONObject t = store.find("forumTopics", "topicID", r.p("topicID"));
				if (t == null) {
					return Resp.json(Store.obj("code", 0, "msg", "帖子不存在"));
				}
				Store.put(t, "clickCount", t.optInt("clickCount") + 1);
				return Resp.json(Store.obj("code", 1, "msg", "", "clickCount", t.optInt("clickCount")));
			}
		});
		s.route("courseapi", "SEND_FORUM", new StubServer.Handler() {
			public Resp handle(Req r) {
				return post(r);
			}
		});
		s.route("courseapi", "FORUM_REPLY_LIST", new StubServer.Handler() {
			public Resp handle(Req r) {
				return replies(r);
			}
		});
		s.route("courseapi", "FORUM_REPLY_SEND", new StubServer.Handler() {
			public Resp handle(Req r) {
				return reply(r);
			}
		});
		// Before each image of a topic, journal or notice the app asks where to upload it (message.request.ImageUploadRequest);
		// the other fields come back with the file (SubmitRequester.uploadImage).
		s.route("courseapi", "IMAGE_UPLOAD_INFO", new StubServer.Handler() {
			public Resp handle(Req r) {
				if (store.user(r.p("userID")) == null) {
					return Resp.json(Store.obj("code", "0", "msg", "用户不存在"));
				}
				String uploadUrl = server.url(server.basePath("courseapi") + server.settings.getProperty("FAQ_PICTURE_URL_INTERFACE"));
				return Resp.json(Store.obj("code", "1", "msg", "", "uploadUrl", uploadUrl, "userID", r.p("userID")));
			}
		});
		s.route("courseapi", "FORUM_REPLY_DELETE", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONObject rep = store.find("forumReplies", "replyID", r.p("replyID"));
				if (rep == null) {
					return Resp.json(Store.obj("code", 0, "msg", "回复不存在"));
				}
				if (!rep.optString("userID").equals(r.p("userID"))) {
					return Resp.json(Store.obj("code", 0, "msg", "只能删除自己的回复"));
				}
				store.remove("forumReplies", "replyID", rep.optString("replyID"));
				return Resp.json(Store.obj("code", 1, "msg", "删除成功"));
			}
		});
	}

	String icon(JSONObject u) {
		String icon = u == null ? "" : u.optString("icon");
		return icon.isEmpty() || icon.startsWith("http") ? icon : server.url(server.basePath("courseapi") + icon);
	}

	/** The author's stand in the mill (1 host, 3 member), which the app shows as a label. */
	String stand(JSONObject u, String millID) {
		String role = u == null ? null : store.role(u, millID);
		return role == null ? "" : role;
	}

	int replyCount(String topicID) {
		return store.where("forumReplies", "topicID", topicID).size();
	}

	String lastReply(JSONObject t) {
		String last = t.optString("createTime");
		for (JSONObject rep : store.where("forumReplies", "topicID", t.optString("topicID"))) {
			if (rep.optString("replyTime").compareTo(last) > 0) {
				last = rep.optString("replyTime");
			}
		}
		return last;
	}

	/** Topics of a mill (of a category unless topicTypeID is empty or 0), top first, then by last reply; rows startIndex..endIndex (1-based). */
	Resp topics(Req r) {
		String millID = r.p("millID");
		String type = r.p("topicTypeID");
		List<JSONObject> ts = new ArrayList<JSONObject>();
		for (JSONObject t : store.where("forumTopics", "millID", millID)) {
			if (type.isEmpty() || "0".equals(type) || t.optString("topicType").equals(type)) {
				ts.add(t);
			}
		}
		Collections.sort(ts, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int top = b.optInt("isTop") - a.optInt("isTop");
				return top != 0 ? top : lastReply(b).compareTo(lastReply(a));
			}
		});
		int start = Math.max(1, r.pInt("startIndex", 1));
		int end = r.pInt("endIndex", start + 9);
		JSONArray list = new JSONArray();
		for (int i = start - 1; i < Math.min(end, ts.size()); i++) {
			JSONObject t = ts.get(i);
			JSONObject u = store.user(t.optString("userID"));
			list.put(Store.obj("topicID", t.optString("topicID"), "topicType", t.optString("topicType"),
					"title", t.optString("title"), "content", t.optString("content"), "iconUrl", icon(u),
					"standID", stand(u, millID), "userName", u == null ? "" : u.optString("teacherName"),
					"lastReplyTime", lastReply(t), "isTop", t.optInt("isTop"), "isDigest", t.optInt("isDigest"),
					"replyCount", replyCount(t.optString("topicID"))));
		}
		return Resp.json(Store.obj("code", 1, "msg", "", "total", ts.size(),
				"lastPageFlag", end >= ts.size() ? "1" : "0", "forumList", list));
	}

	Resp post(Req r) {
		JSONObject user = store.user(r.p("userID"));
		String millID = r.p("millID");
		if (user == null || store.role(user, millID) == null) {
			return Resp.json(Store.obj("code", 0, "msg", "您不在该工作坊中"));
		}
		String title = r.has("title") ? r.p("title") : r.p("topicTitle");
		String content = r.has("content") ? r.p("content") : r.p("topicContent");
		String type = r.has("topicTypeID") ? r.p("topicTypeID") : r.p("categoryID");
		if (title.isEmpty() || content.isEmpty()) {
			return Resp.json(Store.obj("code", 0, "msg", "标题和内容不能为空"));
		}
		String id = store.nextId("forumTopics", "topicID");
		store.add("forumTopics", Store.obj("topicID", id, "millID", millID, "topicType", type, "userID", user.optString("userID"),
				"title", title, "content", content, "isTop", 0, "isDigest", 0, "createTime", Store.now(), "clickCount", 0));
		return Resp.json(Store.obj("code", 1, "msg", "发帖成功", "topicID", id));
	}

	JSONObject replyJson(JSONObject rep) {
		JSONObject u = store.user(rep.optString("userID"));
		JSONObject t = store.find("forumTopics", "topicID", rep.optString("topicID"));
		return Store.obj("replyID", rep.optString("replyID"), "floorNum", rep.optInt("floorNum"),
				"listOrder", rep.optInt("floorNum"), "userID", rep.optString("userID"), "standID", stand(u, t == null ? "" : t.optString("millID")),
				"userName", u == null ? "" : u.optString("teacherName"), "iconUrl", icon(u),
				"replyContent", rep.optString("replyContent"), "replyTime", rep.optString("replyTime"),
				"receiver", rep.optString("receiver"), "receiverFloorNum", rep.optInt("receiverFloorNum"),
				"flag", rep.optString("receiver").isEmpty() || "0".equals(rep.optString("receiver")) ? 0 : 1);
	}

	/** Replies of a topic by floor, rows startIndex..endIndex (1-based). */
	Resp replies(Req r) {
		List<JSONObject> rs = store.where("forumReplies", "topicID", r.p("topicID"));
		Collections.sort(rs, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optInt("floorNum") - b.optInt("floorNum");
			}
		});
		int start = Math.max(1, r.pInt("startIndex", 1));
		int end = r.pInt("endIndex", start + 9);
		JSONArray list = new JSONArray();
		for (int i = start - 1; i < Math.min(end, rs.size()); i++) {
			list.put(replyJson(rs.get(i)));
		}
		return Resp.json(Store.obj("code", 1, "msg", "", "total", rs.size(), "replyList", list));
	}

	/** A new reply on the next floor; receiver/floorNum name the reply answered (optional). */
	Resp reply(Req r) {
		JSONObject t = store.find("forumTopics", "topicID", r.p("topicID"));
		String uid = r.has("userID") ? r.p("userID") : r.p("userStandID");
		if (t == null || store.user(uid) == null) {
			return Resp.json(Store.obj("code", 0, "msg", "帖子不存在"));
		}
		if (r.p("replyContent").isEmpty()) {
			return Resp.json(Store.obj("code", 0, "msg", "回复内容不能为空"));
		}
		int floor = 0;
		for (JSONObject rep : store.where("forumReplies", "topicID", t.optString("topicID"))) {
			floor = Math.max(floor, rep.optInt("floorNum"));
		}
		JSONObject rep = Store.obj("replyID", store.nextId("forumReplies", "replyID"), "topicID", t.optString("topicID"),
				"userID", uid, "floorNum", floor + 1, "replyContent", r.p("replyContent"), "replyTime", Store.now(),
				"receiver", r.p("receiver"), "receiverFloorNum", r.pInt("floorNum", 0));
		store.add("forumReplies", rep);
		return Resp.json(Store.obj("code", 1, "msg", "回复成功", "newReply", replyJson(rep)));
	}
}
