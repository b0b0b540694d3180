package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Other generation (consult): training plans, reports (bulletins, served as PDF files), tasks
 * of a mill for the host (list, detail with submitters, publish or save, delete, grade) and for
 * members (list, detail, submit, delete from the list).
 */
public class ConsultApi {

	static final int PAGE_SIZE = 10;

	StubServer server;
	Store store;

	void register(StubServer s) {
		server = s;
		store = s.store;
		s.route("courseapi", "GET_TRAIN_PLAN_LIST", new StubServer.Handler() {
			public Resp handle(Req r) {
				return plans(r);
			}
		});
		s.route("courseapi", "GET_TRAIN_PLAN_CORE", new StubServer.Handler() {
			public Resp handle(Req r) {
				return plan(r);
			}
		});
		s.routePrefix("courseapi", "/files/plan-", new StubServer.Handler() {
			public Resp handle(Req r) {
				String id = r.rest.endsWith(".txt") ? r.rest.substring(0, r.rest.length() - 4) : r.rest;
				JSONObject p = store.find("plans", "stageID", id);
				if (p == null) {
					return Resp.text(404, "no such plan");
				}
				return Resp.text(200, p.optString("stageName") + "\n" + p.optString("beginDate") + " - " + p.optString("endDate")
						+ "\n" + p.optString("stageContent").replaceAll("<[^>]*>", " ").trim() + "\n");
			}
		});
		s.route("courseapi", "GET_BULLETIN_TYPES", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONArray list = new JSONArray();
				for (JSONObject t : store.all("bulletinTypes")) {
					list.put(Store.obj("bulletinType", t.optInt("bulletinType"), "bulletinTypeName", t.optString("bulletinTypeName")));
				}
				return Resp.json(Store.obj("code", 1, "msg", "", "bulletinTypeList", list));
			}
		});
		s.route("courseapi", "GET_BULLETIN_LIST", new StubServer.Handler() {
			public Resp handle(Req r) {
				return bulletins(r);
			}
		});
		s.route("courseapi", "GET_BULLETIN_DETAIL", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONObject b = store.find("bulletins", "bulletinID", r.p("bulletinID"));
				if (b == null) {
					return fail("简报不存在");
				}
				return Resp.json(Store.obj("code", 1, "msg", "", "bulletin", bulletinJson(b)));
			}
		});
		s.routePrefix("courseapi", "/files/report-", new StubServer.Handler() {
			public Resp handle(Req r) {
				String id = r.rest.endsWith(".pdf") ? r.rest.substring(0, r.rest.length() - 4) : r.rest;
				JSONObject b = store.find("bulletins", "bulletinID", id);
				if (b == null) {
					return Resp.text(404, "no such report");
				}
				return Resp.bytes(pdf(b.optString("bulletinTitle") + " / " + b.optString("publishTime")), "application/pdf", r.range);
			}
		});
		s.route("courseapi", "GET_TASK_CORE", new StubServer.Handler() {
			public Resp handle(Req r) {
				return hostTasks(r);
			}
		});
		s.route("courseapi", "GET_TASK_DETAIL", new StubServer.Handler() {
			public Resp handle(Req r) {
				return taskDetail(r);
			}
		});
		s.route("courseapi", "SUBMIT_TASK", new StubServer.Handler() {
			public Resp handle(Req r) {
				return publishTask(r);
			}
		});
		s.route("courseapi", "DELETE_TASK", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONObject t = store.find("tasks", "id", r.p("hwID"));
				if (t == null) {
					return fail("作业不存在");
				}
				if (!t.optString("setterID").equals(r.p("userID"))) {
					return fail("只能删除自己布置的作业");
				}
				if (t.optInt("openStatus") != 0) {
					return fail("已发布的作业不能删除");
				}
				store.remove("tasks", "id", t.optString("id"));
				return Resp.json(Store.obj("code", 1, "msg", "删除成功"));
			}
		});
		s.route("courseapi", "SUBMIT_CORRECTION", new StubServer.Handler() {
			public Resp handle(Req r) {
				return grade(r);
			}
		});
		s.route("courseapi", "GET_MEMBER_TASK_CORE", new StubServer.Handler() {
			public Resp handle(Req r) {
				return memberTasks(r);
			}
		});
		s.route("courseapi", "GET_MEMBER_TASK_DETAIL", new StubServer.Handler() {
			public Resp handle(Req r) {
				return memberTaskDetail(r);
			}
		});
		s.route("courseapi", "SUBMIT_MEMBER_TASK", new StubServer.Handler() {
			public Resp handle(Req r) {
				return submitMemberTask(r);
			}
		});
		s.route("courseapi", "DELETE_MEMBER_TASK", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONObject sub = submission(r.p("hwID"), r.p("userID"));
				if (sub == null || sub.optInt("taskStatus") != 1) {
					return fail("只能删除已提交未批改的作业");
				}
				Store.put(sub, "hidden", true);
				return Resp.json(Store.obj("code", 1, "msg", "删除成功"));
			}
		});
	}

	/** {"code": 0, "msg": msg}: the request is refused. */
	static Resp fail(String msg) {
		return Resp.json(Store.obj("code", 0, "msg", msg));
	}

	/** PAGE_SIZE rows from row pageIndex (1-based; the app sends 1, 11, 21 ...). */
	static <T> List<T> page(List<T> all, Req r) {
		int from = Math.max(1, r.pInt("pageIndex", 1)) - 1;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	/**
	 * The app's task states. A member's list and detail: 1 graded, 2 submitted (not graded), 3 to do;
	 * a host's submitter (correctState): 1 graded, 2 submitted, 0 not submitted. Stored submissions
	 * keep taskStatus 1 submitted, 2 graded.
	 */
	static int memberStatus(JSONObject submission) {
		int stored = submission == null ? 0 : submission.optInt("taskStatus");
		return stored == 2 ? 1 : stored == 1 ? 2 : 3;
	}

	// ---- plans

	/** currentState: 0 not started, 1 going on, 2 over (from the dates and today). */
	static int state(String begin, String end) {
		String today = Store.now().substring(0, 10);
		if (today.compareTo(begin) < 0) {
			return 0;
		}
		return today.compareTo(end) > 0 ? 2 : 1;
	}

	Resp plans(Req r) {
		List<JSONObject> ps = store.all("plans");
		Collections.sort(ps, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optString("beginDate").compareTo(b.optString("beginDate"));
			}
		});
		JSONArray list = new JSONArray();
		for (JSONObject p : page(ps, r)) {
			list.put(Store.obj("stageID", p.optInt("stageID"), "stageName", p.optString("stageName"),
					"beginDate", p.optString("beginDate"), "endDate", p.optString("endDate"),
					"stageTypeName", p.optString("stageTypeName"),
					"currentState", state(p.optString("beginDate"), p.optString("endDate"))));
		}
		return Resp.json(Store.obj("code", 1, "msg", "", "total", ps.size(), "getTrainPlanList", list));
	}

	Resp plan(Req r) {
		JSONObject p = store.find("plans", "stageID", r.p("stageID"));
		if (p == null) {
			return fail("计划不存在");
		}
		return Resp.json(Store.obj("code", 1, "msg", "", "getTrainPlanCore", Store.obj(
				"stageID", p.optInt("stageID"), "stageName", p.optString("stageName"),
				"beginDate", p.optString("beginDate"), "endDate", p.optString("endDate"),
				"stageTypeName", p.optString("stageTypeName"),
				"stageContent", p.optString("stageContent").replace("href=\"/", "href=\"" + server.url("/")),
				"currentState", state(p.optString("beginDate"), p.optString("endDate")))));
	}

	// ---- reports

	JSONObject bulletinJson(JSONObject b) {
		String typeName = "";
		JSONObject t = store.find("bulletinTypes", "bulletinType", b.optString("bulletinType"));
		if (t != null) {
			typeName = t.optString("bulletinTypeName");
		}
		return Store.obj("bulletinID", b.optInt("bulletinID"), "bulletinType", b.optInt("bulletinType"),
				"bulletinTypeName", typeName, "bulletinTitle", b.optString("bulletinTitle"),
				"userName", b.optString("userName"), "publishTime", b.optString("publishTime"),
				"bulletinAddr", server.url(server.basePath("courseapi") + "/files/report-" + b.optString("bulletinID") + ".pdf"));
	}

	Resp bulletins(Req r) {
		String type = r.p("bulletinType");
		List<JSONObject> bs = new ArrayList<JSONObject>();
		for (JSONObject b : store.all("bulletins")) {
			if (type.isEmpty() || "0".equals(type) || b.optString("bulletinType").equals(type)) {
				bs.add(b);
			}
		}
		Collections.sort(bs, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("publishTime").compareTo(a.optString("publishTime"));
			}
		});
		JSONArray list = new JSONArray();
		for (JSONObject b : page(bs, r)) {
			list.put(bulletinJson(b));
		}
		return Resp.json(Store.obj("code", 1, "msg", "", "total", bs.size(), "bulletinList", list));
	}

	/** A one-page PDF whose page says text (ASCII shown; other characters as '?'). */
	static byte[] pdf(String text) {
		StringBuilder ascii = new StringBuilder();
		for (char c : text.toCharArray()) {
			ascii.append(c < 128 && c != '(' && c != ')' && c != '\\' ? c : '?');
		}
		String stream = "BT /F1 18 Tf 40 780 Td (" + ascii + ") Tj ET";
		String[] objs = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		StringBuilder b = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objs.length];
		for (int i = 0; i < objs.length; i++) {
			offsets[i] = b.length();
			b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int xref = b.length();
		b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int o : offsets) {
			b.append(String.format("%010d 00000 n \n", o));
		}
		b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return b.toString().getBytes(Charset.forName("ISO-8859-1"));
	}

	// ---- tasks

	JSONObject submission(String hwID, String userID) {
		for (JSONObject s : store.where("taskSubmissions", "hwID", hwID)) {
			if (s.optString("userID").equals(userID)) {
				return s;
			}
		}
		return null;
	}

	String name(String userID) {
		JSONObject u = store.user(userID);
		return u == null ? "" : u.optString("teacherName");
	}

	static Comparator<JSONObject> newestEnd = new Comparator<JSONObject>() {
		public int compare(JSONObject a, JSONObject b) {
			return b.optString("endTime").compareTo(a.optString("endTime"));
		}
	};

	/** Tasks of the mills the user hosts. */
	Resp hostTasks(Req r) {
		JSONObject user = store.user(r.p("userID"));
		if (user == null) {
			return fail("用户不存在");
		}
		List<JSONObject> ts = new ArrayList<JSONObject>();
		for (JSONObject t : store.all("tasks")) {
			if ("1".equals(store.role(user, t.optString("millID")))) {
				ts.add(t);
			}
		}
		Collections.sort(ts, newestEnd);
		JSONArray list = new JSONArray();
		for (JSONObject t : page(ts, r)) {
			int submitted = 0;
			for (JSONObject s : store.where("taskSubmissions", "hwID", t.optString("id"))) {
				if (s.optInt("taskStatus") >= 1) {
					submitted++;
				}
			}
			list.put(Store.obj("hwID", t.optInt("id"), "hwTitle", t.optString("title"), "submitNumber", submitted,
					"openStatus", t.optInt("openStatus", 1), "endTime", t.optString("endTime"),
					"hwSetterName", name(t.optString("setterID"))));
		}
		return Resp.json(Store.obj("code", 1, "msg", "", "total", ts.size(), "getTaskCoreList", list));
	}

	/**
	 * A task (getTask) with its mill's members: getSubmitTaskDetails (submitted; correctState 1 graded,
	 * 2 not graded) and getNotSubmitTaskDetails (correctState 0).
	 */
	Resp taskDetail(Req r) {
		JSONObject t = store.find("tasks", "id", r.p("hwID"));
		if (t == null) {
			return fail("作业不存在");
		}
		JSONArray submitted = new JSONArray();
		JSONArray notSubmitted = new JSONArray();
		for (JSONObject u : store.all("users")) {
			String role = store.role(u, t.optString("millID"));
			if (!"3".equals(role)) {
				continue;
			}
			JSONObject s = submission(t.optString("id"), u.optString("userID"));
			int state = memberStatus(s);
			JSONObject m = Store.obj("userID", u.optString("userID"), "userName", u.optString("teacherName"),
					"createTime", s == null ? "" : s.optString("submitTime"),
					"correctState", state == 3 ? 0 : state);
			(state == 3 ? notSubmitted : submitted).put(m);
		}
		return Resp.json(Store.obj("code", 1, "msg", "", "getTask", Store.obj(
				"hwID", t.optInt("id"), "hwTitle", t.optString("title"), "hwContent", t.optString("content"),
				"startTime", t.optString("beginTime"), "endTime", t.optString("endTime"),
				"openStatus", t.optInt("openStatus", 1), "hwSetterName", name(t.optString("setterID"))),
				"getSubmitTaskDetails", submitted, "getNotSubmitTaskDetails", notSubmitted));
	}

	/** Saves (type 0) or publishes (type 1) a new task, or changes hwID when sent. */
	Resp publishTask(Req r) {
		JSONObject user = store.user(r.p("userID"));
		String millID = r.p("millID");
		if (user == null || !"1".equals(store.role(user, millID))) {
			return fail("只有坊主可以布置作业");
		}
		if (r.p("hwTitle").isEmpty() || r.p("hwContent").isEmpty()) {
			return fail("标题和内容不能为空");
		}
		JSONObject t = r.has("hwID") ? store.find("tasks", "id", r.p("hwID")) : null;
		if (t != null && t.optInt("openStatus", 1) == 1) {
			return fail("已发布的作业不能修改");
		}
		if (t == null) {
			t = Store.obj("id", store.nextId("tasks", "id"), "millID", millID, "setterID", user.optString("userID"));
			store.add("tasks", t);
		}
		Store.put(t, "title", r.p("hwTitle"));
		Store.put(t, "content", r.p("hwContent"));
		Store.put(t, "beginTime", r.has("beginTime") ? r.p("beginTime") : Store.now());
		Store.put(t, "endTime", r.p("endTime"));
		Store.put(t, "openStatus", "1".equals(r.p("type")) ? 1 : 0);
		return Resp.json(Store.obj("code", 1, "msg", "1".equals(r.p("type")) ? "发布成功" : "保存成功", "hwID", t.optInt("id")));
	}

	/** The host grades a member's submission: comment and score (marks). */
	Resp grade(Req r) {
		JSONObject t = store.find("tasks", "id", r.p("hwID"));
		String member = r.p("userID");
		JSONObject s = submission(r.p("hwID"), member);
		if (t == null || s == null || s.optInt("taskStatus") < 1) {
			return fail("该成员还没有提交作业");
		}
		String score = r.has("marks") ? r.p("marks") : r.p("score");
		Store.put(s, "comment", r.p("comment"));
		Store.put(s, "score", score);
		Store.put(s, "comUserID", t.optString("setterID"));
		Store.put(s, "taskStatus", 2);
		return Resp.json(Store.obj("code", 1, "msg", "批阅成功"));
	}

	/** Published tasks of the user's mills with the user's status, without the ones deleted. */
	Resp memberTasks(Req r) {
		JSONObject user = store.user(r.p("userID"));
		if (user == null) {
			return fail("用户不存在");
		}
		List<JSONObject> ts = new ArrayList<JSONObject>();
		for (JSONObject t : store.all("tasks")) {
			JSONObject s = submission(t.optString("id"), user.optString("userID"));
			if ("3".equals(store.role(user, t.optString("millID"))) && t.optInt("openStatus", 1) == 1
					&& (s == null || !s.optBoolean("hidden"))) {
				ts.add(t);
			}
		}
		Collections.sort(ts, newestEnd);
		JSONArray list = new JSONArray();
		for (JSONObject t : page(ts, r)) {
			JSONObject s = submission(t.optString("id"), user.optString("userID"));
			list.put(Store.obj("hwID", t.optInt("id"), "hwTitle", t.optString("title"), "endTime", t.optString("endTime"),
					"taskStatus", memberStatus(s)));
		}
		return Resp.json(Store.obj("code", 1, "msg", "", "total", ts.size(), "getMemberTaskCoreList", list));
	}

	Resp memberTaskDetail(Req r) {
		JSONObject t = store.find("tasks", "id", r.p("hwID"));
		if (t == null) {
			return fail("作业不存在");
		}
		JSONObject s = submission(t.optString("id"), r.p("userID"));
		return Resp.json(Store.obj("code", 1, "msg", "", "getMemberTaskDetails", Store.obj(
				"hwID", t.optInt("id"), "hwTitle", t.optString("title"), "hwContent", t.optString("content"),
				"endTime", t.optString("endTime"),
				"content", s == null ? "" : s.optString("content"),
				"score", s == null ? "" : s.optString("score"),
				"comment", s == null ? "" : s.optString("comment"),
				"comUserID", s == null ? "" : s.optString("comUserID"),
				"taskStatus", memberStatus(s))));
	}

	Resp submitMemberTask(Req r) {
		JSONObject t = store.find("tasks", "id", r.p("hwID"));
		JSONObject user = store.user(r.p("userID"));
		if (t == null || user == null || !"3".equals(store.role(user, t.optString("millID")))) {
			return fail("作业不存在");
		}
		if (r.p("content").isEmpty()) {
			return fail("作业内容不能为空");
		}
		JSONObject s = submission(t.optString("id"), user.optString("userID"));
		if (s != null && s.optInt("taskStatus") == 2) {
			return fail("作业已批阅，不能再提交");
		}
		if (s == null) {
			s = Store.obj("hwID", t.optString("id"), "userID", user.optString("userID"));
			store.add("taskSubmissions", s);
		}
		Store.put(s, "content", r.p("content"));
		Store.put(s, "submitTime", Store.now());
		Store.put(s, "taskStatus", 1);
		return Resp.json(Store.obj("code", 1, "msg", "提交成功"));
	}
}
