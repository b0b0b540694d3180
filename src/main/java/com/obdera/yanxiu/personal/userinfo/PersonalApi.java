/*
 * Builds the signed request URLs for the personal-info service and starts the user-info fetch.
 * Each URL method reads the user id and version from SessionState and takes the current formatted
 * date. It hashes a fixed-order concatenation of fields with the configured PERSONAL_KEY, then
 * passes the base address plus endpoint path and the parameter map to PathUtils.getUrl.
 * requestUserInfo sends the user-info URL as a Volley request that UserInfoResponseListener
 * handles.
 */
package com.obdera.yanxiu.personal.userinfo;

import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PersonalApi {

	/**
	 * Config snapshot taken once at class load; only getPasswordBackUrl reads it, while the other
	 * methods fetch the config again on each call.
	 */
	static Properties	properties	= BaseConfig.getInstance().getConfig();

	public static String getUserInfoUrl() {
		String userId = SessionState.getUid();
		String date = DateUtil.format(new Date());
		String appVer = SessionState.getVersionName();
		// The server checks this order: user id, date, version, the "1" also sent as
		// platformSource, the shared key, then the private key. The same date string goes out as
		// time.
		String md5 = HashUtil.hash(userId + date + appVer
				+ "1" + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY")
				+ SessionState.getPrivateKey());
		Map<String, String> datamap = new HashMap<String, String>();
		datamap.put("ltime", SessionState.getLongTime());
		datamap.put("pkey", md5);
		datamap.put("platformSource", "1");
		datamap.put("time", date);
		datamap.put("userID", userId);
		datamap.put("version", appVer);
		return PathUtils
				.getUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
						+ BaseConfig.getInstance().getConfig().getProperty("USER_DATA"), datamap);
	}

	public static String getPasswordBackUrl(String newPassword) {
		String date = DateUtil.format(new Date());
		String userId = SessionState.getUid();
		// This hash has no version, platform value or private key, and its date is sent as ptime.
		String md5 = HashUtil.hash(userId + newPassword + date
				+ properties.getProperty("PERSONAL_KEY"));
		Map<String, String> datamap = new HashMap<String, String>();
		datamap.put("userID", userId);
		datamap.put("passwd", newPassword);
		datamap.put("ptime", date);
		datamap.put("pkey", md5);
		return PathUtils.getUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("PSW_BACK"), datamap);
	}

	public static String getUpdateUserInfoUrl(String studyAnnounced) {
		String userId = SessionState.getUid();
		String date = DateUtil.format(new Date());
		String appVer = SessionState.getVersionName();
		String key = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY");
		String privateKey = SessionState.getPrivateKey();
		// The stored icon URL is both hashed and sent, so an update re-sends the current icon with
		// the new studyAnnounced text.
		String imageUrl = SessionState.getImageUrl(userId);
		String md5 = HashUtil.hash(userId + imageUrl + studyAnnounced
				+ date + appVer + "1" + key + privateKey);
		Map<String, String> datamap = new HashMap<String, String>();
		datamap.put("iconUrl", imageUrl);
		datamap.put("ltime", SessionState.getLongTime());
		datamap.put("pkey", md5);
		datamap.put("platformSource", "1");
		datamap.put("studyAnnounced", studyAnnounced);
		datamap.put("time", date);
		datamap.put("userID", userId);
		datamap.put("version", appVer);
		return PathUtils.getUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("UPDATA_USER_INFO"), datamap);
	}

	public static void requestUserInfo(Runnable onStored) {
		UserInfoResponseListener listener = new UserInfoResponseListener(onStored);
		UserInfoErrorListener errorlistener = new UserInfoErrorListener();
		String userInfoUrl = getUserInfoUrl();
		DebugMode.log("request", userInfoUrl);
		// With no method argument this is a GET, and the reply goes to the listener.
		StringRequest request = new StringRequest(userInfoUrl, listener,
				errorlistener);
		BaseApplication.getInstance().addRequest(request);
	}
}
