package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** Profile, study declaration, avatar upload (and the uploaded files), feedback. */
public class PersonalApi {

	StubServer server;
	Store store;

	void register(StubServer s) {
		server = s;
		store = s.store;
		s.route("courseapi", "USER_DATA", new StubServer.Handler() {
			public Resp handle(Req r) {
				return userData(r);
			}
		});
		s.route("courseapi", "UPDATA_USER_INFO", new StubServer.Handler() {
			public Resp handle(Req r) {
				return updateUserInfo(r);
			}
		});
		s.route("courseapi", "FAQ_PICTURE_URL_INTERFACE", new StubServer.Handler() {
			public Resp handle(Req r) {
				return upload(r);
			}
		});
		s.routePrefix("courseapi", "/upload/", new StubServer.Handler() {
			public Resp handle(Req r) {
				byte[] data = store.files.get(r.rest);
				if (data == null) {
					return Resp.text(404, "no such file");
				}
				return Resp.bytes(data, store.fileTypes.get(r.rest), r.range);
			}
		});
		s.route("courseapi", "FEEDBACK_INTERFACE", new StubServer.Handler() {
			public Resp handle(Req r) {
				return feedback(r);
			}
		});
		s.route("courseapi", "CHECK_UPDATE", new StubServer.Handler() {
			public Resp handle(Req r) {
				return checkUpdate(r);
			}
		});
		s.routePrefix("courseapi", "/download/", new StubServer.Handler() {
			public Resp handle(Req r) {
				JSONObject rel = store.root.optJSONObject("appRelease");
				if (rel == null || !r.rest.equals(rel.optString("apkName"))) {
					return Resp.text(404, "no such file");
				}
				// a placeholder package: a zip header and the release text
				byte[] text = (rel.optString("versionName") + " " + rel.optString("info")).getBytes(java.nio.charset.Charset.forName("UTF-8"));
				byte[] data = new byte[32 * 1024];
				data[0] = 'P';
				data[1] = 'K';
				data[2] = 3;
				data[3] = 4;
				System.arraycopy(text, 0, data, 30, Math.min(text.length, data.length - 30));
				return Resp.bytes(data, "application/vnd.android.package-archive", r.range);
			}
		});
	}

	/** Full URL of a path stored relative to courseapi ("" stays ""). */
	String courseUrl(String rel) {
		if (rel == null || rel.isEmpty() || rel.startsWith("http")) {
			return rel == null ? "" : rel;
		}
		return server.url(server.basePath("courseapi") + rel);
	}

	Resp userData(Req r) {
		JSONObject user = store.user(r.p("userID"));
		if (user == null) {
			return Resp.code("0", "用户不存在");
		}
		JSONArray points = user.optJSONArray("academicPoints");
		return Resp.json(Store.obj("code", "1", "msg", "",
				"userID", user.optString("userID"),
				"userName", user.optString("username"),
				"teacherName", user.optString("teacherName"),
				"idCard", user.optString("idCard"),
				"schoolName", user.optString("schoolName"),
				"studyAnnounced", user.optString("studyAnnounced"),
				"academicPoints", points == null ? new JSONArray() : points,
				"iconUrl", courseUrl(user.optString("icon"))));
	}

	Resp updateUserInfo(Req r) {
		JSONObject user = store.user(r.p("userID"));
		if (user == null) {
			return Resp.code("0", "用户不存在");
		}
		if (r.params.containsKey("studyAnnounced")) {
			String text = r.params.get("studyAnnounced");
			if (text.length() > 30) {
				return Resp.code("0", "学习宣言不能超过30个字");
			}
			Store.put(user, "studyAnnounced", text);
		}
		String icon = r.p("iconUrl");
		if (!icon.isEmpty() && !"null".equals(icon)) {
			String base = server.url(server.basePath("courseapi"));
			Store.put(user, "icon", icon.startsWith(base) ? icon.substring(base.length()) : icon);
		}
		return Resp.json(Store.obj("code", "1", "msg", "修改成功",
				"studyAnnounced", user.optString("studyAnnounced"),
				"iconUrl", courseUrl(user.optString("icon"))));
	}

	/** Stores the uploaded file; result is the URL where it is now served. */
	Resp upload(Req r) {
		if (r.files.isEmpty()) {
			return Resp.code("0", "没有收到文件");
		}
		JSONArray urls = new JSONArray();
		String first = null;
		for (Req.Part p : r.files) {
			String id = store.nextId("uploads", "id");
			String ext = ".jpg";
			if (p.fileName != null && p.fileName.lastIndexOf('.') > 0) {
				ext = p.fileName.substring(p.fileName.lastIndexOf('.')).toLowerCase();
			} else if (p.contentType != null && p.contentType.contains("png")) {
				ext = ".png";
			}
			String name = id + ext;
			store.files.put(name, p.data);
			store.fileTypes.put(name, p.contentType != null && !p.contentType.isEmpty() ? p.contentType
					: (ext.equals(".png") ? "image/png" : "image/jpeg"));
			store.add("uploads", Store.obj("id", id, "name", name, "userID", r.p("userID"),
					"size", p.data.length, "time", Store.now()));
			String url = courseUrl("/upload/" + name);
			urls.put(url);
			if (first == null) {
				first = url;
			}
		}
		return Resp.json(Store.obj("code", "1", "msg", "上传成功", "result", first, "url", first, "urls", urls));
	}

	/** The release in the seed: versionName, info, downloadUrl of its package. */
	Resp checkUpdate(Req r) {
		JSONObject rel = store.root.optJSONObject("appRelease");
		if (rel == null) {
			return Resp.code("0", "没有版本信息");
		}
		return Resp.json(Store.obj("code", "1", "msg", "", "versionName", rel.optString("versionName"),
				"info", rel.optString("info"),
				"downloadUrl", courseUrl("/download/" + rel.optString("apkName"))));
	}

	Resp feedback(Req r) {
		String content = r.has("content") ? r.p("content") : r.p("message");
		String contact = r.p("contact");
		if (content.length() < 6 || content.length() > 300) {
			return Resp.code("0", "反馈内容应为6到300个字");
		}
		if (contact.isEmpty()) {
			return Resp.code("0", "请填写联系方式");
		}
		String id = store.nextId("feedback", "feedbackID");
		store.add("feedback", Store.obj("feedbackID", id, "userID", r.p("userID"), "content", content,
				"contact", contact, "time", Store.now()));
		return Resp.json(Store.obj("code", "1", "msg", "感谢您的反馈", "feedbackID", id));
	}
}
