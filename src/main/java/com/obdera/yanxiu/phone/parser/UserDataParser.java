/*
 * Builds a UserInfo from the user-data response. On code "1" the raw response is saved per user
 * and parsed; in every other case, including empty or malformed text, parseUserData asks
 * ParserManager for the parser registered under Query_UserData to load the last cached copy.
 * parseUserDataJson is static and used by both paths: it strips HTML from each field, masks the
 * phone number and reads a completion percentage.
 */
package com.obdera.yanxiu.phone.parser;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.obdera.frame.model.RequestParams;
import com.obdera.frame.parser.ParserManager;
import com.obdera.frame.parser.ResponseParser;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.personal.userinfo.UserInfo;
import com.obdera.yanxiu.phone.request.QueryType;
import com.obdera.yanxiu.phone.request.RequestType;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.util.TextFileCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料解析器;
 * 
 * 
 */
public class UserDataParser implements ResponseParser {

	@Override
	public Object parse(Context context, RequestParams payload, String result) {
		return parseUserData(context, payload, result);
	}

	@Override
	public String getKey() {
		return RequestType.UserData.name();
	}

	public UserInfo parseUserData(Context context, RequestParams payload, String result) {
		UserInfo userInfo = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				String code = json.optString("code");
				if ("1".equals(code)) {
					String userid = json.optString("uid");
					// 返回中没有uid时使用当前用户的ID
					if (TextUtils.isEmpty(userid)) {
						userid = SessionState.getUid();
					}
					// The save key uid + "user_data" must match what UserDataCacheLoader reads, or
					// the cache fallback will find nothing.
					if (!TextUtils.isEmpty(userid)) {
						TextFileCache.saveText(userid + "user_data", result);
					}
					userInfo = parseUserDataJson(result);
				} else if ("101".equalsIgnoreCase(code)) {

				}
			} catch (Exception e) {
				e.printStackTrace();
				userInfo = null;
			}
		}

		// 如果从网络的数据得到的数据为null，那么再作进一步尝试，从缓存中取出数据
		try {
			if (userInfo == null) {
				// The same arguments are passed on; a missing parser or a result of another type
				// throws, is caught, and leaves null.
				userInfo = (UserInfo) ParserManager.getInstance().getParser(QueryType.Query_UserData.name()).parse(context, payload, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * Html.fromHtml decodes entities and drops tags before trimming; if it throws, the input is
	 * returned as given.
	 */
	public static String stripHtml(String v) {
		Spanned html = null;
		try {
			html = Html.fromHtml(v);
			v = html.toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * 解析用户资料
	 * 
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static UserInfo parseUserDataJson(String result) throws JSONException {
		UserInfo user = null;

		JSONObject json = new JSONObject(result);
		// When userdata is absent, data is null and the first field read throws, which both
		// callers catch.
		JSONObject data = json.optJSONObject("userdata");

		user = new UserInfo();
		user.setTeacherName(stripHtml(data.optString("iconUrl")));
		user.setNickName(stripHtml(data.optString("nickName")));
		// Only "1", in any case, maps to 男; every other value, including empty, maps to 女.
		user.setSex(stripHtml(data.optString("sex")).equalsIgnoreCase("1") ? "男" : "女");
		user.setAddress(stripHtml(data.optString("address")));
		user.setBirthday(stripHtml(data.optString("birthday")));
		user.setName(stripHtml(data.optString("fullName")));

		String phone = stripHtml(data.optString("mobilePhone"));
		if (phone.contains("|")) {
			phone = phone.replace("|", "");
		}
		// Pipes are removed first so the length check counts only the remaining characters; an
		// 11-character number that PathUtils.isValid accepts keeps its first three and last four,
		// e.g. 12345678901 becomes 123****8901.
		if (PathUtils.isValid(phone) && phone.length() == 11) {
			phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
		}
		user.setPhone(phone);

		user.setEmail(stripHtml(data.optString("email")));
		user.setSchoolName(stripHtml(data.optString("province")));
		user.setStudyAnnounced(stripHtml(data.optString("city")));
		user.setSign(stripHtml(data.optString("sign")));
		int percent = 0;
		try {
			// fullC may be "85%" or "85"; text before the first % is parsed, giving 85 for both,
			// and non-numeric text is caught and leaves percent at 0.
			String fullC = data.optString("fullC").trim();
			if (!TextUtils.isEmpty(fullC)) {
				if (fullC.contains("%")) {
					percent = Integer.parseInt(fullC.split("%")[0]);
				} else {
					percent = Integer.parseInt(fullC);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		user.setPercent(percent);
		return user;
	}

}
