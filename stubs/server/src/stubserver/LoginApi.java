package stubserver;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Random;

/** Token, login, password retrieval and change, the user warning page. */
public class LoginApi {

	private static final Random RANDOM = new Random();

	StubServer server;
	Store store;

	void register(StubServer s) {
		server = s;
		store = s.store;
		s.route("courseapi", "SPLASH_PRIVATE_KEY", new StubServer.Handler() {
			public Resp handle(Req r) {
				return token(r);
			}
		});
		s.route("courseapi", "USER_LOGIN", new StubServer.Handler() {
			public Resp handle(Req r) {
				return login(r);
			}
		});
		s.route("courseapi", "USER_FINDPASSWORD", new StubServer.Handler() {
			public Resp handle(Req r) {
				return findPassword(r);
			}
		});
		s.route("courseapi", "PSW_BACK", new StubServer.Handler() {
			public Resp handle(Req r) {
				return changePassword(r);
			}
		});
		s.route("courseapi", "UPLOAD_LOG", new StubServer.Handler() {
			public Resp handle(Req r) {
				return uploadLog(r);
			}
		});
		s.routePath("courseapi", "/mobilewap/wap/moniexam/login/logWarning.shtm", new StubServer.Handler() {
			public Resp handle(Req r) {
				return warning(r);
			}
		});
	}

	/** The warning page of the user named by uid and userName: the time of the user's last login (recorded at login). */
	Resp warning(Req r) {
		JSONObject user = store.user(r.p("uid"));
		if (user == null || !user.optString("username").equals(r.p("userName")) || !user.has("lastLoginTime")) {
			Resp error = Resp.html(MessageApi.page("账号安全提示", "<p>没有该用户的登录记录。</p>"));
			error.status = 404;
			return error;
		}
		return Resp.html(MessageApi.page("账号安全提示", "<p>您的账号 " + user.optString("username") + "（"
				+ user.optString("teacherName") + "）于 " + user.optString("lastLoginTime")
				+ " 在另一台设备登录。如非本人操作，请及时修改密码。</p>"));
	}

	/** {code:"1", paramValue: Base64 of {"token","longtime","timeout"}} */
	Resp token(Req r) {
		String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.nanoTime());
		String longtime = String.valueOf(System.currentTimeMillis());
		store.tokens.put(token, longtime);
		JSONObject inner = Store.obj("token", token, "longtime", longtime, "timeout", "7200");
		String encoded = java.util.Base64.getEncoder().encodeToString(inner.toString().getBytes(Charset.forName("UTF-8")));
		return Resp.json(Store.obj("code", "1", "msg", "", "paramValue", encoded));
	}

	/** True when the request carries an ltime this server did not hand out (token expired). */
	boolean staleToken(Req r) {
		String ltime = r.p("ltime");
		return !ltime.isEmpty() && !store.tokens.containsValue(ltime);
	}

	Resp login(Req r) {
		String username = r.p("username");
		String passwd = r.params.containsKey("passwd") ? r.params.get("passwd") : "";
		if (username.isEmpty() || passwd.isEmpty()) {
			return Resp.code("0", "请输入用户名和密码");
		}
		if (staleToken(r)) {
			return Resp.code("101", "登录凭证已过期");
		}
		JSONObject user = store.userByName(username);
		if (user == null || !user.optString("password").equals(passwd)) {
			return Resp.code("-2", "用户名或密码错误");
		}
		if (user.optBoolean("disabled")) {
			return Resp.code("0", "该账号已停用，请联系管理员");
		}
		String uid = user.optString("userID");
		Integer n = store.logins.get(uid);
		store.logins.put(uid, n == null ? 1 : n + 1);
		Store.put(user, "lastLoginTime", Store.now());
		JSONObject o = Store.obj("code", "1", "msg", "登录成功", "userID", uid,
				"iconUrl", user.optString("icon"),
				"studyAnnounced", user.optString("studyAnnounced"),
				"userName", user.optString("username"),
				"teacherName", user.optString("teacherName"));
		return Resp.json(o);
	}

	/** Debug log of the app (POST form userID, version, platformSource, time, log): kept in the list "logs". */
	Resp uploadLog(Req r) {
		String log = r.p("log");
		if (log.isEmpty()) {
			return Resp.code("0", "日志为空");
		}
		store.list("logs").put(Store.obj("userID", r.p("userID"), "version", r.p("version"),
				"platformSource", r.p("platformSource"), "time", r.p("time"), "log", log));
		return Resp.code("1", "");
	}

	Resp findPassword(Req r) {
		String name = r.p("userName");
		String idCard = r.p("idCard");
		JSONObject user = store.userByName(name);
		if (user == null || !user.optString("idCard").equalsIgnoreCase(idCard)) {
			return Resp.code("0", "用户名与身份证号不匹配");
		}
		return Resp.json(Store.obj("code", "1", "msg", "", "userID", Integer.parseInt(user.optString("userID"))));
	}

	Resp changePassword(Req r) {
		JSONObject user = store.user(r.p("userID"));
		String passwd = r.params.containsKey("passwd") ? r.params.get("passwd") : "";
		if (user == null || passwd.isEmpty()) {
			return Resp.code("0", "修改失败");
		}
		Store.put(user, "password", passwd);
		return Resp.code("1", "修改成功");
	}
}
