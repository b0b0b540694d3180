/*
 * Static facade over the app's settings. Plain values such as role, position, stand or class ids
 * live in PreferenceStore under the KEY_ constants. User id, login state, mill id and profile
 * fields go through SessionState or the login UserDao table instead of being stored a second time.
 * Every getter reads storage afresh, so the next call sees a new value at once. The mill id is
 * written through SessionState.setMid but read straight from PreferenceStore under
 * KEY_SESSION_MILL.
 */
package com.obdera.yanxiu.phone.config;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.yanxiu.phone.login.LoginInfo;
import com.obdera.yanxiu.phone.login.database.UserDao;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;

/**
 * 应用配置（工作坊、岗位、角色等）, 存于偏好设置。
 * 登录已保存的值（用户id、用户名、当前坊、个人资料）直接读登录的存储, 不另存一份。
 */
public class AppConfig {

	private static final String KEY_MILL_NAME = "config_mill_name";
	private static final String KEY_POSITION = "config_position";
	private static final String KEY_STAND_ID = "config_stand_id";
	private static final String KEY_DOUBLE_STAND = "config_double_stand";
	private static final String KEY_ASSESS_PERIOD_ID = "config_assess_period_id";
	private static final String KEY_ROLE_ID = "config_role_id";
	private static final String KEY_USER_TYPE = "config_user_type";
	private static final String KEY_CLASS_ID = "config_class_id";
	private static final String KEY_PHASE_ID = "config_phase_id";
	private static final String KEY_SESSION_ID = "config_session_id";
	private static final String KEY_LAST_PAGE_FLAG = "config_last_page_flag";
	private static final String KEY_TOPIC_TYPE_ID = "config_topic_type_id";
	private static final String KEY_TOPIC_ID = "config_topic_id";
	private static final String KEY_AUTO_LOGIN = "config_auto_login";
	private static final String KEY_CACHE_PATH = "config_cache_path";
	/** 登录会话保存工作坊id的键（SessionState.setMid） */
	private static final String KEY_SESSION_MILL = "extra-mid";

	private static String get(String key) {
		// A missing key reads as an empty string, never null, so callers can test with isEmpty.
		return PreferenceStore.getInstance().getString(key, "");
	}

	private static void set(String key, String value) {
		PreferenceStore.getInstance().saveString(key, value);
	}

	/**
	 * getUid, getUserId and getStudentId all return the same SessionState uid.
	 */
	public static String getUid() {
		return SessionState.getUid();
	}

	public static String getUserId() {
		return SessionState.getUid();
	}

	public static void setUserId(String userId) {
		SessionState.setUid(userId);
	}

	/**
	 * 当前用户的登录名（登录时存于 user_login 表; LoginInfo 的 password 字段装的是用户名, 同 LoginActivity）
	 */
	public static String getUserName() {
		// When UserDao finds no row for the current uid, an empty string is returned instead of
		// null.
		LoginInfo user = UserDao.getUser(SessionState.getUid());
		return user == null ? "" : user.getPassword();
	}

	public static void setLoggedIn(boolean loggedIn) {
		SessionState.setLoggedIn(loggedIn);
	}

	public static void setAutoLogin(boolean autoLogin) {
		// Stored as a boolean under its own key; the string helpers get and set are not used for
		// it.
		PreferenceStore.getInstance().saveBoolean(KEY_AUTO_LOGIN, autoLogin);
	}

	public static String getMillId() {
		return get(KEY_SESSION_MILL);
	}

	public static void setMillId(String millId) {
		SessionState.setMid(millId);
	}

	public static String getMillName() {
		return get(KEY_MILL_NAME);
	}

	public static String getPosition() {
		return get(KEY_POSITION);
	}

	/**
	 * 当前工作坊即当前坊（GET_USER_ALL_WORKSHOP 返回的就是坊）, 读同一份存储
	 */
	public static String getWorkShopId() {
		// Shares storage with getMillId, so a mill set through setMillId is also the workshop id.
		return getMillId();
	}

	public static String getStandId() {
		return get(KEY_STAND_ID);
	}

	public static String getDoubleStand() {
		return get(KEY_DOUBLE_STAND);
	}

	public static String getAssessPeriodId() {
		return get(KEY_ASSESS_PERIOD_ID);
	}

	public static String getRoleId() {
		return get(KEY_ROLE_ID);
	}

	/**
	 * Unlike setUserId or setMillId, the role goes only to PreferenceStore and not to
	 * SessionState.
	 */
	public static void setRoleId(String roleId) {
		set(KEY_ROLE_ID, roleId);
	}

	public static String getUserType() {
		return get(KEY_USER_TYPE);
	}

	public static String getStudentId() {
		return SessionState.getUid();
	}

	public static String getClassId() {
		return get(KEY_CLASS_ID);
	}

	public static String getPhaseId() {
		return get(KEY_PHASE_ID);
	}

	public static String getSessionId() {
		return get(KEY_SESSION_ID);
	}

	public static String getLastPageFlag() {
		return get(KEY_LAST_PAGE_FLAG);
	}

	public static void setLastPageFlag(String lastPageFlag) {
		set(KEY_LAST_PAGE_FLAG, lastPageFlag);
	}

	public static void setTopicTypeId(String topicTypeId) {
		set(KEY_TOPIC_TYPE_ID, topicTypeId);
	}

	public static void setTopicId(String topicId) {
		set(KEY_TOPIC_ID, topicId);
	}

	/** 真实姓名（个人资料 teacherName） */
	public static String getRealName() {
		return SessionState.getTeacherName();
	}

	public static String getIdNumber() {
		return SessionState.getIdCard();
	}

	/** 单位（个人资料 schoolName） */
	public static String getCompany() {
		return SessionState.getSchoolName();
	}

	public static String getSubject() {
		return SessionState.getSubjectName();
	}

	/** 学段（个人资料 periodName） */
	public static String getStage() {
		return SessionState.getPeriodName();
	}

	/**
	 * 缓存目录, 未设置时为应用缓存目录
	 */
	public static String getCachePath() {
		// The default is computed on every call from the application context's cache directory; a
		// stored path always takes precedence over it.
		return PreferenceStore.getInstance().getString(KEY_CACHE_PATH,
				BaseApplication.appContext.getCacheDir().getAbsolutePath());
	}
}
