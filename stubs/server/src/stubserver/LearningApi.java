package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Other generation: learning statistics web pages (the mill's members for a host, one member,
 * the mill) and the mill's member roster.
 */
public class LearningApi {

	StubServer server;
	Store store;

	void register(StubServer s) {
		server = s;
		store = s.store;
		s.route("examapi", "LEARNING_MANAGER_PAGE", new StubServer.Handler() {
			public Resp handle(Req r) {
				return managerPage(r);
			}
		});
		s.route("examapi", "LEARNING_STUDENT_PAGE", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONObject m = store.mill(r.p("millID"));
				JSONObject u = store.user(r.p("userID"));
				if (m == null || u == null || store.role(u, m.optString("millID")) == null) {
					return Resp.html(MessageApi.page("学习统计", "<p>没有找到该成员的学习记录。</p>"));
				}
				return Resp.html(MessageApi.page(u.optString("teacherName") + " · " + m.optString("millName"), memberTable(u, m)));
			}
		});
		s.route("examapi", "MILL_LEARNING_PAGE", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONObject m = store.mill(r.p("millID"));
				if (m == null) {
					return Resp.html(MessageApi.page("工作坊学习统计", "<p>工作坊不存在。</p>"));
				}
				int members = 0;
				int sum = 0;
				int courses = store.where("courses", "millID", m.optString("millID")).size();
				for (JSONObject u : store.all("users")) {
					if (store.role(u, m.optString("millID")) != null) {
						members++;
						sum += millPercent(u, m);
					}
				}
				String body = "<table border=\"1\"><tr><td>成员人数</td><td>" + members + "</td></tr>"
						+ "<tr><td>课程数</td><td>" + courses + "</td></tr>"
						+ "<tr><td>平均学习进度</td><td>" + (members == 0 ? 0 : sum / members) + "%</td></tr>"
						+ "<tr><td>作业数</td><td>" + store.where("tasks", "millID", m.optString("millID")).size() + "</td></tr></table>";
				return Resp.html(MessageApi.page(m.optString("millName") + " 学习统计", body));
			}
		});
		s.route("courseapi", "GET_MILL_STUDENTS", new StubServer.Handler() {
			public Resp handle(Req r) {
				return students(r);
			}
		});
	}

	/** Mean course percent of the user over the mill's courses. */
	int millPercent(JSONObject u, JSONObject m) {
		int n = 0;
		int sum = 0;
		for (JSONObject c : store.where("courses", "millID", m.optString("millID"))) {
			n++;
			sum += store.coursePercent(u.optString("userID"), c.optString("courseID"));
		}
		return n == 0 ? 0 : sum / n;
	}

	String memberTable(JSONObject u, JSONObject m) {
		StringBuilder b = new StringBuilder("<table border=\"1\"><tr><th>课程</th><th>进度</th></tr>");
		for (JSONObject c : store.where("courses", "millID", m.optString("millID"))) {
			b.append("<tr><td>").append(c.optString("courseName")).append("</td><td>")
					.append(store.coursePercent(u.optString("userID"), c.optString("courseID"))).append("%</td></tr>");
		}
		return b.append("</table>").toString();
	}

	Resp managerPage(Req r) {
		JSONObject m = store.mill(r.p("millID"));
		if (m == null) {
			return Resp.html(MessageApi.page("学习统计", "<p>工作坊不存在。</p>"));
		}
		StringBuilder b = new StringBuilder("<table border=\"1\"><tr><th>成员</th><th>角色</th><th>学习进度</th></tr>");
		for (JSONObject u : store.all("users")) {
			String role = store.role(u, m.optString("millID"));
			if (role != null) {
				b.append("<tr><td>").append(u.optString("teacherName")).append("</td><td>")
						.append("1".equals(role) ? "坊主" : "学员").append("</td><td>")
						.append(millPercent(u, m)).append("%</td></tr>");
			}
		}
		return Resp.html(MessageApi.page(m.optString("millName") + " 成员学习统计", b.append("</table>").toString()));
	}

	Resp students(Req r) {
		JSONObject m = store.mill(r.p("millID"));
		if (m == null) {
			return Resp.json(Store.obj("code", 0, "msg", "工作坊不存在"));
		}
		JSONArray list = new JSONArray();
		for (JSONObject u : store.all("users")) {
			String role = store.role(u, m.optString("millID"));
			if (role == null) {
				continue;
			}
			String icon = u.optString("icon");
			list.put(Store.obj("userID", u.optString("userID"), "name", u.optString("teacherName"),
					"userName", u.optString("username"), "phone", u.optString("mobile"),
					"schoolName", u.optString("schoolName"), "role", role,
					"iconUrl", icon.isEmpty() || icon.startsWith("http") ? icon : server.url(server.basePath("courseapi") + icon),
					"learnProgress", millPercent(u, m) + "%"));
		}
		return Resp.json(Store.obj("code", 1, "msg", "", "studentList", list));
	}
}
