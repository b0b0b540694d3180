package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Mill messages (groups per mill and the messages of a mill), notices (list, post or edit, delete),
 * tasks and activities of a mill, and the web pages that show a notice, task or activity.
 */
public class MessageApi {

	StubServer server;
	Store store;

	void register(StubServer s) {
		server = s;
		store = s.store;
		s.route("courseapi", "GET_MESSAGE_MILL_GROUP", new StubServer.Handler() {
			public Resp handle(Req r) {
				return groups(r);
			}
		});
		s.route("courseapi", "GET_MESSAGE_MILL_CHILD", new StubServer.Handler() {
			public Resp handle(Req r) {
				return children(r);
			}
		});
		s.route("courseapi", "MESSAGE_LIST", new StubServer.Handler() {
			public Resp handle(Req r) {
				return taskAndWork(r);
			}
		});
		s.route("courseapi", "NOTICE_LIST", new StubServer.Handler() {
			public Resp handle(Req r) {
				return notices(r);
			}
		});
		s.route("courseapi", "NOTICE_SUBMIT", new StubServer.Handler() {
			public Resp handle(Req r) {
				return submitNotice(r);
			}
		});
		s.route("courseapi", "NOTICE_DETAIL", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONObject n = store.find("notices", "noticeID", r.p("noticeID"));
				if (n == null) {
					return Resp.code("0", "通知不存在");
				}
				return Resp.json(Store.obj("code", "1", "msg", "", "notice", noticeJson(n)));
			}
		});
		s.route("courseapi", "NOTICE_DELETE", new StubServer.Handler() {
			public Resp handle(Req r) {
				return deleteNotice(r);
			}
		});
		s.route("courseapi", "NOTICE_WEB_DETAIL", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONObject n = store.find("notices", "noticeID", r.p("id"));
				if (n == null) {
					return Resp.html(page("通知", "<p>该通知已被删除。</p>"));
				}
				JSONObject u = store.user(n.optString("userID"));
				return Resp.html(page(n.optString("title"), "<p class=\"meta\">" + (u == null ? "" : u.optString("teacherName"))
						+ " " + n.optString("createTime") + "</p>" + n.optString("content")));
			}
		});
		s.route("courseapi", "TASK_WEB_DETAIL", new StubServer.Handler() {
			public Resp handle(Req r) {
				return itemPage("tasks", r.p("id"), "作业");
			}
		});
		s.route("courseapi", "ACTIVITY_WEB_DETAIL", new StubServer.Handler() {
			public Resp handle(Req r) {
				return itemPage("activities", r.p("id"), "活动");
			}
		});
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	Resp itemPage(String list, String id, String kind) {
		JSONObject t = store.find(list, "id", id);
		if (t == null) {
			return Resp.html(page(kind, "<p>该" + kind + "不存在。</p>"));
		}
		StringBuilder b = new StringBuilder();
		b.append("<p class=\"meta\">").append(t.optString("beginTime")).append(" 至 ").append(t.optString("endTime")).append("</p>");
		b.append(t.optString("content"));
		if (!t.optString("attachment").isEmpty()) {
			String url = server.url(server.basePath("courseapi") + "/upload/" + t.optString("attachment"));
			b.append("<p><a href=\"").append(url).append("\">附件</a></p>");
		}
		return Resp.html(page(t.optString("title"), b.toString()));
	}

	/** Messages of a mill that a member with the given flag receives ("" = everyone). */
	List<JSONObject> messagesFor(String millID, String fangFlag) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : store.where("millMessages", "millID", millID)) {
			String f = m.optString("fangFlag");
			if (f.isEmpty() || f.equals(fangFlag)) {
				out.add(m);
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("createTime").compareTo(a.optString("createTime"));
			}
		});
		return out;
	}

	/** code 1, isRead (1 while the user has unread messages: the app then shows its banner), myMillMessageList. */
	Resp groups(Req r) {
		JSONObject user = store.user(r.p("userID"));
		if (user == null) {
			return Resp.json(Store.obj("code", -1, "msg", "参数错误"));
		}
		String uid = user.optString("userID");
		JSONArray list = new JSONArray();
		boolean allRead = true;
		for (JSONObject m : store.millsOf(user)) {
			String flag = store.role(user, m.optString("millID"));
			list.put(Store.obj("fangFlag", Integer.parseInt(flag), "millID", Integer.parseInt(m.optString("millID")),
					"millName", m.optString("millName")));
			for (JSONObject msg : messagesFor(m.optString("millID"), flag)) {
				if (!store.readMessages.contains(uid + ":" + msg.optString("msgID"))) {
					allRead = false;
				}
			}
		}
		return Resp.json(Store.obj("code", 1, "msg", "", "isRead", allRead ? 0 : 1, "myMillMessageList", list));
	}

	/** The messages of one mill for the user's flag; reading them marks them read. */
	Resp children(Req r) {
		JSONObject user = store.user(r.p("userID"));
		String millID = r.p("millID");
		if (user == null || millID.isEmpty()) {
			return Resp.json(Store.obj("code", -1, "msg", "参数错误"));
		}
		String role = store.role(user, millID);
		if (role == null) {
			return Resp.json(Store.obj("code", 0, "msg", "您不在该工作坊中"));
		}
		String flag = r.has("fangFlag") ? r.p("fangFlag") : role;
		JSONArray list = new JSONArray();
		for (JSONObject m : messagesFor(millID, flag)) {
			list.put(Store.obj("millID", Integer.parseInt(millID), "millContent", m.optString("content"),
					"msgID", m.optString("msgID"), "createTime", m.optString("createTime")));
			store.readMessages.add(user.optString("userID") + ":" + m.optString("msgID"));
		}
		return Resp.json(Store.obj("code", 1, "msg", "", "myMessageList", list));
	}

	/** Tasks (taskItems) and activities (workItems) of a mill. */
	Resp taskAndWork(Req r) {
		String millID = r.p("millID");
		if (store.mill(millID) == null) {
			return Resp.code("0", "工作坊不存在");
		}
		JSONArray tasks = new JSONArray();
		for (JSONObject t : store.where("tasks", "millID", millID)) {
			tasks.put(Store.obj("id", t.optString("id"), "title", t.optString("title"),
					"beginTime", t.optString("beginTime"), "endTime", t.optString("endTime")));
		}
		JSONArray works = new JSONArray();
		for (JSONObject t : store.where("activities", "millID", millID)) {
			works.put(Store.obj("id", t.optString("id"), "title", t.optString("title"),
					"beginTime", t.optString("beginTime"), "endTime", t.optString("endTime")));
		}
		return Resp.json(Store.obj("code", "1", "msg", "", "taskItems", tasks, "workItems", works));
	}

	JSONObject noticeJson(JSONObject n) {
		JSONObject u = store.user(n.optString("userID"));
		JSONArray images = n.optJSONArray("images");
		return Store.obj("noticeID", n.optString("noticeID"), "id", n.optString("noticeID"),
				"typeID", n.optString("typeID"), "millID", n.optString("millID"),
				"title", n.optString("title"), "content", n.optString("content"),
				"userID", n.optString("userID"), "userName", u == null ? "" : u.optString("teacherName"),
				"createTime", n.optString("createTime"), "images", images == null ? new JSONArray() : images);
	}

	/** Notices of a mill (or, with userID and own=1, the user's own), newest first. */
	Resp notices(Req r) {
		String millID = r.p("millID");
		boolean own = "1".equals(r.p("own"));
		List<JSONObject> ns = new ArrayList<JSONObject>();
		for (JSONObject n : store.all("notices")) {
			if ((millID.isEmpty() || n.optString("millID").equals(millID))
					&& (!own || n.optString("userID").equals(r.p("userID")))) {
				ns.add(n);
			}
		}
		Collections.sort(ns, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int t = b.optString("createTime").compareTo(a.optString("createTime"));
				return t != 0 ? t : b.optInt("noticeID") - a.optInt("noticeID");
			}
		});
		JSONArray list = new JSONArray();
		for (JSONObject n : ns) {
			list.put(noticeJson(n));
		}
		return Resp.json(Store.obj("code", "1", "msg", "", "noticeList", list));
	}

	/** Posts a new notice, or edits noticeID; only the mill's host may. */
	Resp submitNotice(Req r) {
		JSONObject user = store.user(r.p("userID"));
		String millID = r.p("millID");
		if (user == null) {
			return Resp.code("-10101", "用户不存在");
		}
		if (!"1".equals(store.role(user, millID))) {
			return Resp.code("0", "只有坊主可以发布通知");
		}
		String title = r.p("title");
		String content = r.p("content");
		if (title.isEmpty() || content.isEmpty()) {
			return Resp.code("0", "标题和内容不能为空");
		}
		JSONObject n = r.has("noticeID") ? store.find("notices", "noticeID", r.p("noticeID")) : null;
		if (r.has("noticeID") && (n == null || !n.optString("userID").equals(user.optString("userID")))) {
			return Resp.code("0", "通知不存在");
		}
		if (n == null) {
			n = Store.obj("noticeID", store.nextId("notices", "noticeID"), "millID", millID,
					"userID", user.optString("userID"), "typeID", r.has("typeID") ? r.p("typeID") : "1");
			store.add("notices", n);
		}
		Store.put(n, "title", title);
		Store.put(n, "content", content);
		Store.put(n, "createTime", Store.now());
		return Resp.json(Store.obj("code", "1", "msg", "发布成功", "noticeID", n.optString("noticeID")));
	}

	Resp deleteNotice(Req r) {
		JSONObject n = store.find("notices", "noticeID", r.p("noticeID"));
		if (n == null) {
			return Resp.code("0", "通知不存在");
		}
		if (!n.optString("userID").equals(r.p("userID"))) {
			return Resp.code("0", "只能删除自己发布的通知");
		}
		store.remove("notices", "noticeID", n.optString("noticeID"));
		return Resp.code("1", "删除成功");
	}
}
