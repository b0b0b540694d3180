package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Other generation (journal): journal types, journals of a workshop, writing and sharing, comments. */
public class JournalApi {

	StubServer server;
	Store store;

	void register(StubServer s) {
		server = s;
		store = s.store;
		s.route("courseapi", "JOURNAL_TYPES", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONArray list = new JSONArray();
				for (JSONObject t : store.all("journalTypes")) {
					list.put(Store.obj("typeID", t.optString("typeID"), "typeId", t.optString("typeID"), "typeName", t.optString("typeName")));
				}
				return Resp.json(Store.obj("code", 1, "msg", "", "typeList", list));
			}
		});
		s.route("courseapi", "JOURNAL_LIST", new StubServer.Handler() {
			public Resp handle(Req r) {
				return journals(r);
			}
		});
		s.route("courseapi", "JOURNAL_MY_MILLS", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONObject user = store.user(r.p("userID"));
				if (user == null) {
					return Resp.json(Store.obj("code", 0, "msg", "用户不存在"));
				}
				JSONArray list = new JSONArray();
				for (JSONObject m : store.millsOf(user)) {
					list.put(Store.obj("millID", m.optString("millID"), "millName", m.optString("millName"),
							"checked", m.optString("millID").equals(r.p("millID"))));
				}
				return Resp.json(Store.obj("code", 1, "msg", "", "millList", list));
			}
		});
		s.route("courseapi", "JOURNAL_UPLOAD", new StubServer.Handler() {
			public Resp handle(Req r) {
				return write(r);
			}
		});
		s.route("courseapi", "JOURNAL_DETAIL", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONObject j = store.find("journals", "blogID", r.p("blogID"));
				if (j == null) {
					return Resp.json(Store.obj("code", 0, "msg", "日志不存在"));
				}
				Store.put(j, "readNum", j.optInt("readNum") + 1);
				return Resp.json(Store.obj("code", 1, "msg", "", "blog", journalJson(j, true)));
			}
		});
		s.route("courseapi", "JOURNAL_COMMENT_LIST", new StubServer.Handler() {
			public Resp handle(Req r) {
				return comments(r);
			}
		});
		s.route("courseapi", "JOURNAL_COMMENT", new StubServer.Handler() {
			public Resp handle(Req r) {
				return comment(r);
			}
		});
		s.route("courseapi", "JOURNAL_COMMENT_DELETE", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONObject c = store.find("journalComments", "commentID", r.p("commentID"));
				if (c == null) {
					return Resp.json(Store.obj("code", 0, "msg", "评论不存在"));
				}
				if (!c.optString("userID").equals(r.p("userID"))) {
					return Resp.json(Store.obj("code", 0, "msg", "只能删除自己的评论"));
				}
				store.remove("journalComments", "commentID", c.optString("commentID"));
				return Resp.json(Store.obj("code", 1, "msg", "删除成功"));
			}
		});
	}

	String icon(JSONObject u) {
		String icon = u == null ? "" : u.optString("icon");
		return icon.isEmpty() || icon.startsWith("http") ? icon : server.url(server.basePath("courseapi") + icon);
	}

	JSONObject journalJson(JSONObject j, boolean full) {
		JSONObject u = store.user(j.optString("userID"));
		JSONObject t = store.find("journalTypes", "typeID", j.optString("typeID"));
		String content = j.optString("blogContent");
		String text = content.replaceAll("<[^>]*>", "");
		return Store.obj("blogID", j.optString("blogID"), "blogName", j.optString("blogName"),
				"blogContent", full ? content : (text.length() > 60 ? text.substring(0, 60) : text),
				"content", content, "iconUrl", icon(u), "userID", j.optString("userID"),
				"userName", u == null ? "" : u.optString("teacherName"), "publishTime", j.optString("publishTime"),
				"readNum", j.optInt("readNum"), "commentNum", store.where("journalComments", "blogID", j.optString("blogID")).size(),
				"typeID", j.optString("typeID"), "typeName", t == null ? "" : t.optString("typeName"));
	}

	/** Journals shared to workShopID (of typeID unless "0"), newest first, rows startIndex..endIndex. */
	Resp journals(Req r) {
		String mill = r.has("workShopID") ? r.p("workShopID") : r.p("millID");
		String type = r.p("typeID");
		List<JSONObject> js = new ArrayList<JSONObject>();
		for (JSONObject j : store.all("journals")) {
			JSONArray mills = j.optJSONArray("millIDs");
			boolean shared = false;
			for (int i = 0; mills != null && i < mills.length(); i++) {
				shared |= mills.optString(i).equals(mill);
			}
			if (shared && (type.isEmpty() || "0".equals(type) || j.optString("typeID").equals(type))) {
				js.add(j);
			}
		}
		Collections.sort(js, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("publishTime").compareTo(a.optString("publishTime"));
			}
		});
		int start = Math.max(1, r.pInt("startIndex", 1));
		int end = r.pInt("endIndex", start + 9);
		JSONArray list = new JSONArray();
		for (int i = start - 1; i < Math.min(end, js.size()); i++) {
			list.put(journalJson(js.get(i), false));
		}
		return Resp.json(Store.obj("code", 1, "msg", "", "total", js.size(), "blogList", list));
	}

	/** A new journal shared to the mills in workShopIDList (comma separated) and millID. */
	Resp write(Req r) {
		JSONObject user = store.user(r.p("userID"));
		if (user == null) {
			return Resp.json(Store.obj("code", 0, "msg", "用户不存在"));
		}
		if (r.p("blogName").isEmpty() || r.p("blogContent").isEmpty()) {
			return Resp.json(Store.obj("code", 0, "msg", "标题和内容不能为空"));
		}
		JSONArray mills = new JSONArray();
		List<String> seen = new ArrayList<String>();
		for (String m : (r.p("millID") + "," + r.p("workShopIDList")).split("[,;\\s]+")) {
			if (!m.isEmpty() && !seen.contains(m) && store.role(user, m) != null) {
				seen.add(m);
				mills.put(m);
			}
		}
		if (mills.length() == 0) {
			return Resp.json(Store.obj("code", 0, "msg", "请选择要分享的工作坊"));
		}
		String id = store.nextId("journals", "blogID");
		store.add("journals", Store.obj("blogID", id, "userID", user.optString("userID"), "typeID", r.p("typeID"),
				"blogName", r.p("blogName"), "blogContent", r.p("blogContent"), "millIDs", mills,
				"assessPeriodID", r.p("assessPeriodID"), "publishTime", Store.now(), "readNum", 0));
		return Resp.json(Store.obj("code", 1, "msg", "发表成功", "blogID", id));
	}

	JSONObject commentJson(JSONObject c) {
		JSONObject u = store.user(c.optString("userID"));
		JSONObject to = c.optString("replyID").isEmpty() ? null : store.find("journalComments", "commentID", c.optString("replyID"));
		JSONObject toUser = to == null ? null : store.user(to.optString("userID"));
		return Store.obj("commentID", c.optString("commentID"), "replyID", c.optString("replyID"),
				"userID", c.optString("userID"), "userName", u == null ? "" : u.optString("teacherName"),
				"iconUrl", icon(u), "commentContent", c.optString("commentContent"), "commentTime", c.optString("commentTime"),
				"authorId", toUser == null ? "" : toUser.optString("userID"),
				"authorName", toUser == null ? "" : toUser.optString("teacherName"));
	}

	/** Comments of a journal, newest first (the app puts a new comment on top), rows startIndex..endIndex (1-based). */
	Resp comments(Req r) {
		List<JSONObject> cs = store.where("journalComments", "blogID", r.p("blogID"));
		Collections.sort(cs, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("commentID") - a.optInt("commentID");
			}
		});
		int start = Math.max(1, r.pInt("startIndex", 1));
		int end = r.pInt("endIndex", start + 9);
		JSONArray list = new JSONArray();
		for (int i = start - 1; i < Math.min(end, cs.size()); i++) {
			list.put(commentJson(cs.get(i)));
		}
		return Resp.json(Store.obj("code", 1, "msg", "", "total", cs.size(), "commentList", list));
	}

	Resp comment(Req r) {
		JSONObject j = store.find("journals", "blogID", r.p("blogID"));
		if (j == null || store.user(r.p("userID")) == null) {
			return Resp.json(Store.obj("code", 0, "msg", "日志不存在"));
		}
		if (r.p("commentContent").isEmpty()) {
			return Resp.json(Store.obj("code", 0, "msg", "评论内容不能为空"));
		}
		JSONObject c = Store.obj("commentID", store.nextId("journalComments", "commentID"), "blogID", j.optString("blogID"),
				"userID", r.p("userID"), "replyID", r.p("replyID"), "commentContent", r.p("commentContent"),
				"workShopID", r.p("workShopID"), "commentTime", Store.now());
		store.add("journalComments", c);
		return Resp.json(Store.obj("code", 1, "msg", "评论成功", "comment", commentJson(c)));
	}
}
