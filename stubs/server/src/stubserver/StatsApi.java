package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** Learning statistics: the user's workshops and a workshop's learn record (examapi). */
public class StatsApi {

	StubServer server;
	Store store;

	void register(StubServer s) {
		server = s;
		store = s.store;
		s.route("examapi", "GET_USER_ALL_WORKSHOP", new StubServer.Handler() {
			public Resp handle(Req r) {
				return workshops(r);
			}
		});
		s.route("examapi", "GET_LEARN_RECORD", new StubServer.Handler() {
			public Resp handle(Req r) {
				return learnRecord(r);
			}
		});
	}

	Resp workshops(Req r) {
		JSONObject user = store.user(r.p("userID"));
		if (user == null) {
			return Resp.code("0", "用户不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject m : store.millsOf(user)) {
			list.put(Store.obj("millID", m.optString("millID"), "millName", m.optString("millName")));
		}
		return Resp.json(Store.obj("code", "1", "msg", "", "myLearnMillList", list));
	}

	Resp learnRecord(Req r) {
		String uid = r.p("userID");
		String millID = r.p("millID");
		JSONObject user = store.user(uid);
		if (user == null) {
			return Resp.code("0", "用户不存在");
		}
		String ltime = r.p("ltime");
		if (!ltime.isEmpty() && !store.tokens.containsValue(ltime)) {
			return Resp.code("101", "登录凭证已过期");
		}
		if (store.role(user, millID) == null) {
			return Resp.code("0", "您不在该工作坊中");
		}
		JSONObject base = null;
		for (JSONObject o : store.where("learnStats", "userID", uid)) {
			if (o.optString("millID").equals(millID)) {
				base = o;
			}
		}
		if (base == null) {
			base = new JSONObject();
		}
		// live counts: comments written in the mill, logins since start, courses studied to the end
		int comments = 0;
		for (JSONObject c : store.where("comments", "userID", uid)) {
			if (c.optString("millID").equals(millID) && c.optBoolean("posted")) {
				comments++;
			}
		}
		int finished = 0;
		for (JSONObject c : store.where("courses", "millID", millID)) {
			if (store.coursePercent(uid, c.optString("courseID")) >= 100) {
				finished++;
			}
		}
		Integer logins = store.logins.get(uid);
		int activity = base.optInt("activityNumber");
		int bgClass = base.optInt("bgClassNumber") + finished;
		int commentsNumber = base.optInt("commentsNumber") + comments;
		int communication = base.optInt("communicationNumber");
		int homework = base.optInt("homeworkNumber");
		int log = base.optInt("logNumber");
		int login = base.optInt("loginNumber") + (logins == null ? 0 : logins);
		int resources = base.optInt("resourcesNumber");
		int school = base.optInt("schoolNumber");
		// score: weighted sum, at most 100
		int score = Math.min(100, activity * 5 + bgClass * 10 + commentsNumber + communication
				+ homework * 10 + log * 3 + resources * 2 + school * 5 + Math.min(login, 10));
		String icon = user.optString("icon");
		String iconUrl = icon.isEmpty() || icon.startsWith("http") ? icon : server.url(server.basePath("courseapi") + icon);
		return Resp.json(Store.obj("code", "1", "msg", "",
				"millID", millID,
				"activityNumber", String.valueOf(activity),
				"bgClassNumber", String.valueOf(bgClass),
				"commentsNumber", String.valueOf(commentsNumber),
				"communicationNumber", String.valueOf(communication),
				"homeworkNumber", String.valueOf(homework),
				"iconUrl", iconUrl,
				"logNumber", String.valueOf(log),
				"loginNumber", String.valueOf(login),
				"resourcesNumber", String.valueOf(resources),
				"schoolNumber", String.valueOf(school),
				"statisticsTime", Store.now(),
				"score", String.valueOf(score)));
	}
}
