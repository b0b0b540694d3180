package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Course study: subject list (projects > mills), courses of a mill, videos of a course, the
 * video files, handouts with point-test times, point-test questions and results, study records,
 * play reports, course comments.
 */
public class CourseApi {

	/** Size of the placeholder video file. */
	static final int VIDEO_BYTES = 64 * 1024;

	StubServer server;
	Store store;

	void register(StubServer s) {
		server = s;
		store = s.store;
		s.routePath("courseapi", "/mobile/main/study/getWorkShopByUserID", new StubServer.Handler() {
			public Resp handle(Req r) {
				return subjects(r);
			}
		});
		s.routePath("courseapi", "/mobile/main/study/getUserCourse", new StubServer.Handler() {
			public Resp handle(Req r) {
				return courses(r);
			}
		});
		s.routePath("courseapi", "/mobile/main/study/getCourseVideo", new StubServer.Handler() {
			public Resp handle(Req r) {
				return videos(r);
			}
		});
		s.routePrefix("courseapi", "/video/", new StubServer.Handler() {
			public Resp handle(Req r) {
				return videoFile(r);
			}
		});
		StubServer.Handler handout = new StubServer.Handler() {
			public Resp handle(Req r) {
				return handout(r);
			}
		};
		s.routePath("courseapi", "/waremanage/cwareInterface/view.do", handout);
		s.route("classxapi", "tzzj_kcjy", handout);
		s.routePath("courseapi", "/mobile/qzexam/question/getQuestionByPointTestID.shtm", new StubServer.Handler() {
			public Resp handle(Req r) {
				return questions(r);
			}
		});
		s.routePath("courseapi", "/mobile/qzexam/record/savePointTestQzResult.shtm", new StubServer.Handler() {
			public Resp handle(Req r) throws JSONException {
				return saveResult(r);
			}
		});
		s.route("courseapi", "COURSE_STUDY_ACTION_STATISTICS", new StubServer.Handler() {
			public Resp handle(Req r) {
				return studyActions(r);
			}
		});
		s.route("courseapi", "COMMENT_LIST", new StubServer.Handler() {
			public Resp handle(Req r) {
				return comments(r);
			}
		});
		s.route("courseapi", "COMMENT_REPLY", new StubServer.Handler() {
			public Resp handle(Req r) {
				return writeComment(r);
			}
		});
		s.route("courseapi", "COMMENT_PRAISE", new StubServer.Handler() {
			public Resp handle(Req r) {
				return praise(r, true);
			}
		});
		s.route("courseapi", "COMMENT_PRAISE_DEL", new StubServer.Handler() {
			public Resp handle(Req r) {
				return praise(r, false);
			}
		});
	}

	String videoUrl(String videoID) {
		return server.url(server.basePath("courseapi") + "/video/" + videoID + ".mp4");
	}

	static Comparator<JSONObject> byOrder = new Comparator<JSONObject>() {
		public int compare(JSONObject a, JSONObject b) {
			return a.optInt("listOrder") - b.optInt("listOrder");
		}
	};

	Resp subjects(Req r) {
		String uid = r.p("userID");
		JSONObject user = store.user(uid);
		if (user == null) {
			return Resp.code("0", "用户不存在");
		}
		List<JSONObject> mills = store.millsOf(user);
		JSONArray projects = new JSONArray();
		List<JSONObject> ps = store.all("projects");
		Collections.sort(ps, byOrder);
		for (JSONObject p : ps) {
			JSONArray ml = new JSONArray();
			List<JSONObject> own = new ArrayList<JSONObject>();
			for (JSONObject m : mills) {
				if (m.optString("projectID").equals(p.optString("projectID"))) {
					own.add(m);
				}
			}
			if (own.isEmpty()) {
				continue;
			}
			Collections.sort(own, byOrder);
			for (JSONObject m : own) {
				ml.put(Store.obj("millID", m.optString("millID"), "millName", m.optString("millName"),
						"listOrder", m.optInt("listOrder")));
			}
			projects.put(Store.obj("projectID", p.optString("projectID"), "projectName", p.optString("projectName"),
					"listOrder", p.optInt("listOrder"), "millList", ml));
		}
		// last studied video of each mill, oldest first (the newest is the last element)
		List<JSONObject> last = new ArrayList<JSONObject>();
		for (JSONObject m : mills) {
			JSONObject best = null;
			for (JSONObject pr : store.where("progress", "userID", uid)) {
				if (pr.optString("millID").equals(m.optString("millID"))
						&& (best == null || pr.optString("updateTime").compareTo(best.optString("updateTime")) > 0)) {
					best = pr;
				}
			}
			if (best != null) {
				last.add(best);
			}
		}
		Collections.sort(last, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optString("updateTime").compareTo(b.optString("updateTime"));
			}
		});
		JSONArray lastStudy = new JSONArray();
		for (JSONObject pr : last) {
			JSONObject v = store.video(pr.optString("videoID"));
			JSONObject c = store.course(pr.optString("courseID"));
			if (v == null || c == null) {
				continue;
			}
			lastStudy.put(Store.obj("millID", pr.optString("millID"), "courseID", c.optString("courseID"),
					"courseName", c.optString("courseName"), "lastUpdateTime", pr.optString("updateTime"),
					"nextBeginTime", String.valueOf(pr.optLong("nextBeginTime")),
					"videoID", v.optString("videoID"), "videoName", v.optString("videoName"),
					"videoPath", videoUrl(v.optString("videoID"))));
		}
		return Resp.json(Store.obj("code", "1", "msg", "", "lastStudyTime", lastStudy, "projectList", projects));
	}

	Resp courses(Req r) {
		String uid = r.p("userID");
		String millID = r.p("millID");
		JSONObject user = store.user(uid);
		if (user == null) {
			return Resp.code("0", "用户不存在");
		}
		if (store.role(user, millID) == null) {
			return Resp.code("0", "您不在该工作坊中");
		}
		List<JSONObject> cs = store.where("courses", "millID", millID);
		Collections.sort(cs, byOrder);
		JSONArray list = new JSONArray();
		for (JSONObject c : cs) {
			list.put(Store.obj("courseID", c.optString("courseID"), "courseName", c.optString("courseName"),
					"classHours", c.optString("classHours"),
					"learnProgress", String.valueOf(store.coursePercent(uid, c.optString("courseID"))),
					"teacherName", c.optString("teacherName"), "courseType", c.optString("courseType"),
					"listOrder", String.valueOf(c.optInt("listOrder"))));
		}
		return Resp.json(Store.obj("code", "1", "msg", "", "courseList", list));
	}

	Resp videos(Req r) {
		String uid = r.p("userID");
		String courseID = r.p("courseID");
		JSONObject user = store.user(uid);
		JSONObject course = store.course(courseID);
		if (user == null || course == null) {
			return Resp.code("0", "课程不存在");
		}
		if (store.role(user, course.optString("millID")) == null) {
			return Resp.code("0", "您不在该工作坊中");
		}
		List<JSONObject> vs = store.where("videos", "courseID", courseID);
		Collections.sort(vs, byOrder);
		JSONArray list = new JSONArray();
		for (JSONObject v : vs) {
			JSONObject pr = store.progress(uid, v.optString("videoID"));
			list.put(Store.obj("videoID", v.optString("videoID"), "videoName", v.optString("videoName"),
					"videoUrl", videoUrl(v.optString("videoID")), "videoLength", v.optInt("videoLength"),
					"learnProgress", String.valueOf(store.videoPercent(uid, v)), "listOrder", v.optInt("listOrder"),
					"nextBeginTime", pr == null ? 0 : pr.optLong("nextBeginTime")));
		}
		return Resp.json(Store.obj("code", "1", "msg", "", "videoList", list));
	}

	/** A placeholder file for every known video: an mp4 type box followed by filler bytes. */
	Resp videoFile(Req r) {
		String name = r.rest;
		String id = name.endsWith(".mp4") ? name.substring(0, name.length() - 4) : name;
		if (store.video(id) == null) {
			return Resp.text(404, "no such video");
		}
		byte[] data = new byte[VIDEO_BYTES];
		byte[] head = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
		System.arraycopy(head, 0, data, 0, head.length);
		// Past the header, each byte is computed from the video ID's characters and its offset, so
		// every known ID always yields the same 64 KiB of filler with no playable media in it,
		// whereas the real service sends the recorded lecture video itself.
		for (int i = head.length; i < data.length; i++) {
			data[i] = (byte) (id.charAt(i % id.length()) + i);
		}
		if (r.p("mediaType").length() > 0) {
			// a download (the app's download URL adds mediaType) comes encrypted, as the app's FileCipher expects
			data = fileCipher(data);
		}
		return Resp.bytes(data, "video/mp4", r.range);
	}

	/** AES/CTR under the MD5 of the settings' appkey with a zero IV: the app's FileCipher with KeyUtil's key. */
	byte[] fileCipher(byte[] data) {
		try {
			byte[] key = java.security.MessageDigest.getInstance("MD5").digest(
					server.settings.getProperty("appkey", "").getBytes("UTF-8"));
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CTR/NoPadding");
			c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
					new javax.crypto.spec.IvParameterSpec(new byte[16]));
			return c.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Handout of a video: {code, paper (HTML), timelist [{testID, pointOpenType, time (seconds),
	 * title}]}; params videoID (and cwID = course).
	 */
	Resp handout(Req r) {
		if ("POST".equals(r.method)) {
			// the player reports what it plays here too
			store.add("playReports", Store.obj("cwID", r.p("cwID"), "videoID", r.p("videoID"), "time", Store.now()));
		}
		JSONObject v = store.video(r.p("videoID"));
		if (v == null) {
			return Resp.code("0", "讲义不存在");
		}
		JSONObject h = store.find("handouts", "videoID", v.optString("videoID"));
		String paper = h != null ? h.optString("paper") : "<div><h3>" + v.optString("videoName") + "</h3><p>本讲暂无讲义正文。</p></div>";
		JSONArray times = new JSONArray();
		for (JSONObject t : store.where("pointTests", "videoID", v.optString("videoID"))) {
			times.put(Store.obj("testID", t.optString("testID"), "pointOpenType", t.optString("pointOpenType"),
					"time", t.optInt("time"), "title", t.optString("title")));
		}
		return Resp.json(Store.obj("code", "1", "msg", "", "videoID", v.optString("videoID"), "paper", paper, "timelist", times));
	}

	Resp questions(Req r) {
		JSONObject t = store.find("pointTests", "testID", r.p("testID"));
		if (t == null) {
			return Resp.code("0", "练习不存在");
		}
		JSONArray qs = t.optJSONArray("questions");
		return Resp.json(Store.obj("code", 1, "msg", "", "testID", t.optString("testID"),
				"questionsList", qs == null ? new JSONArray() : qs));
	}

	/** Scores the answers against the stored right answers and keeps the result. */
	Resp saveResult(Req r) throws JSONException {
		JSONObject t = store.find("pointTests", "testID", r.p("testID"));
		if (t == null || store.user(r.p("userID")) == null) {
			return Resp.code("0", "参数错误");
		}
		JSONObject info;
		try {
			info = new JSONObject(r.p("questionsInfo"));
		} catch (JSONException e) {
			return Resp.code("-1", "答题数据有误");
		}
		JSONArray answers = info.optJSONArray("questions");
		JSONArray qs = t.optJSONArray("questions");
		double total = 0;
		double got = 0;
		int right = 0;
		for (int i = 0; qs != null && i < qs.length(); i++) {
			JSONObject q = qs.getJSONObject(i);
			double score = q.optDouble("score", 0);
			total += score;
			for (int j = 0; answers != null && j < answers.length(); j++) {
				JSONObject a = answers.getJSONObject(j);
				if (a.optString("questionID").equals(q.optString("questionID"))) {
					String user = a.optString("userAnswer").toUpperCase();
					String rightAnswer = q.optString("rightAnswer").toUpperCase();
					if (user.equals(rightAnswer)) {
						got += score;
						right++;
					} else if (q.optInt("quesType") == 2 && !user.isEmpty() && isPart(user, rightAnswer)) {
						// multiple choice: a right but incomplete choice earns splitScore
						got += q.optDouble("splitScore", 0);
					}
				}
			}
		}
		store.add("pointTestResults", Store.obj("userID", r.p("userID"), "testID", t.optString("testID"),
				"cwID", r.p("cwID"), "siteCourseID", r.p("siteCourseID"), "answers", answers == null ? new JSONArray() : answers,
				"score", got, "totalScore", total, "rightCount", right, "time", Store.now()));
		return Resp.json(Store.obj("code", 1, "msg", "提交成功", "score", got, "totalScore", total, "rightCount", right));
	}

	/** True when every option letter of answer is among the right ones. */
	static boolean isPart(String answer, String right) {
		for (char c : answer.toCharArray()) {
			if (Character.isLetter(c) && right.indexOf(c) < 0) {
				return false;
			}
		}
		return true;
	}

	/** Seconds from "HH:mm:ss", "mm:ss" or a number (milliseconds when it cannot be seconds). */
	static long seconds(String s, int length) {
		s = s.trim();
		if (s.contains(":")) {
			long t = 0;
			for (String part : s.split(":")) {
				t = t * 60 + Long.parseLong(part.trim());
			}
			return t;
		}
		long v = (long) Double.parseDouble(s);
		if (length > 0 && v > length * 2L && v / 1000 <= length) {
			v = v / 1000;
		}
		return v;
	}

	/** studyInfo: a JSON array (also accepted inside "{studyInfo=[...]}" or {"studyInfo":[...]}). */
	Resp studyActions(Req r) {
		String info = r.p("studyInfo");
		int a = info.indexOf('[');
		int b = info.lastIndexOf(']');
		JSONArray rows;
		try {
			rows = new JSONArray(a >= 0 && b > a ? info.substring(a, b + 1) : info);
		} catch (JSONException e) {
			return Resp.code("-1", "studyInfo格式错误");
		}
		int saved = 0;
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row == null) {
				continue;
			}
			String uid = row.optString("userID");
			JSONObject v = store.video(row.optString("videoID"));
			if (store.user(uid) == null || v == null) {
				continue;
			}
			int len = v.optInt("videoLength");
			long pos;
			long time;
			try {
				pos = seconds(row.optString("nextBeginTime", "0"), len);
				time = seconds(row.optString("studyTime", "0"), len);
			} catch (NumberFormatException e) {
				continue;
			}
			JSONObject pr = store.progress(uid, v.optString("videoID"));
			if (pr == null) {
				JSONObject c = store.course(v.optString("courseID"));
				pr = Store.obj("userID", uid, "videoID", v.optString("videoID"), "courseID", v.optString("courseID"),
						"millID", row.optString("millID", c == null ? "" : c.optString("millID")),
						"nextBeginTime", 0, "studyTime", 0);
				store.add("progress", pr);
			}
			Store.put(pr, "nextBeginTime", Math.max(0, Math.min(pos, len)));
			Store.put(pr, "studyTime", pr.optLong("studyTime") + Math.max(0, time));
			Store.put(pr, "updateTime", Store.now());
			saved++;
		}
		return Resp.json(Store.obj("code", "1", "msg", "", "saved", saved));
	}

	// ---- comments

	JSONObject commentJson(JSONObject c, String viewer) {
		JSONObject u = store.user(c.optString("userID"));
		JSONArray praise = c.optJSONArray("praise");
		boolean mine = false;
		for (int i = 0; praise != null && i < praise.length(); i++) {
			if (praise.optString(i).equals(viewer)) {
				mine = true;
			}
		}
		String icon = u == null ? "" : u.optString("icon");
		return Store.obj("commentID", c.optString("commentID"), "userID", c.optString("userID"),
				"userName", u == null ? "" : u.optString("teacherName"),
				"iconUrl", icon.isEmpty() || icon.startsWith("http") ? icon : server.url(server.basePath("courseapi") + icon),
				"content", c.optString("content"), "createTime", c.optString("createTime"),
				"praiseCount", praise == null ? 0 : praise.length(), "praiseState", mine ? "1" : "0",
				"videoID", c.optString("videoID"), "courseID", c.optString("courseID"));
	}

	/** Comments of a video (or a course), newest first, rows startIndex..endIndex (1-based). */
	Resp comments(Req r) {
		String videoID = r.p("videoID");
		String courseID = r.p("courseID");
		List<JSONObject> cs = new ArrayList<JSONObject>();
		for (JSONObject c : store.all("comments")) {
			if ((videoID.isEmpty() || c.optString("videoID").equals(videoID))
					&& (courseID.isEmpty() || c.optString("courseID").equals(courseID))) {
				cs.add(c);
			}
		}
		Collections.sort(cs, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int t = b.optString("createTime").compareTo(a.optString("createTime"));
				return t != 0 ? t : b.optInt("commentID") - a.optInt("commentID");
			}
		});
		int start = Math.max(1, r.pInt("startIndex", 1));
		int end = r.pInt("endIndex", start + 9);
		JSONArray list = new JSONArray();
		for (int i = start - 1; i < Math.min(end, cs.size()); i++) {
			list.put(commentJson(cs.get(i), r.p("userID")));
		}
		return Resp.json(Store.obj("code", "1", "msg", "", "total", cs.size(), "commentList", list));
	}

	Resp writeComment(Req r) {
		String uid = r.p("userID");
		String content = r.p("content");
		if (store.user(uid) == null) {
			return Resp.code("0", "用户不存在");
		}
		if (content.isEmpty()) {
			return Resp.code("0", "评论内容不能为空");
		}
		JSONObject course = store.course(r.p("courseID"));
		String id = store.nextId("comments", "commentID");
		JSONObject c = Store.obj("commentID", id, "userID", uid, "content", content,
				"millID", r.has("millID") ? r.p("millID") : (course == null ? "" : course.optString("millID")),
				"courseID", r.p("courseID"), "videoID", r.p("videoID"), "position", r.p("position"),
				"createTime", Store.now(), "praise", new JSONArray(), "posted", true);
		store.add("comments", c);
		JSONObject o = commentJson(c, uid);
		Store.put(o, "code", "1");
		Store.put(o, "msg", "评论成功");
		return Resp.json(o);
	}

	Resp praise(Req r, boolean on) {
		JSONObject c = store.find("comments", "commentID", r.p("commentID"));
		String uid = r.p("userID");
		if (c == null) {
			return Resp.code("0", "评论不存在");
		}
		JSONArray praise = c.optJSONArray("praise");
		JSONArray next = new JSONArray();
		boolean had = false;
		for (int i = 0; praise != null && i < praise.length(); i++) {
			if (praise.optString(i).equals(uid)) {
				had = true;
			} else {
				next.put(praise.optString(i));
			}
		}
		if (on == had) {
			return Resp.code("0", on ? "已经赞过了" : "还没有赞过");
		}
		if (on) {
			next.put(uid);
		}
		Store.put(c, "praise", next);
		return Resp.json(Store.obj("code", "1", "msg", "", "praiseCount", next.length()));
	}
}
