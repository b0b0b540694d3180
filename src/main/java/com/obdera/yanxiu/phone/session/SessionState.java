/*
 * Static session facade over PreferenceStore. Each setter that keeps a static copy also writes the
 * value under an extra- key, and each matching getter reads the stored value, using the static
 * copy only as the default when the key is missing. Because the stored value wins, a value set
 * before a process restart is still returned afterwards, even though the static fields start empty
 * again. The name, version, announcement and image URL calls pass straight through to
 * PreferenceStore and keep no static copy.
 */
package com.obdera.yanxiu.phone.session;

import android.content.Context;

import com.obdera.frame.util.AppUtil;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

/**
 * session
 */
public class SessionState {

    /**
     * Fields written by the setters below serve the getters only as fallback defaults; all start
     * empty or false when the class loads.
     */
    private static String uid = "";
    private static String sid = "";
    private static String idCard = "";
    private static String subjectId = "";
    private static String subjectName = "";
    private static String spareText0 = "";
    private static String teacherId = "";
    private static String mid = "";
    private static boolean loggedIn = false;
    private static boolean bought = false;
    private static boolean spareFlag = false;
    private static String spareLabel = "";
    private static String schoolName = "";
    private static String spareText1 = "";
    private static String spareText2 = "";
    private static String spareText3 = "";

    /**
     * 设置管理员名
     *
     * @param adminName
     */
    public static void setAdminName(String adminName) {
        PreferenceStore.getInstance().setAdminName(adminName);
    }

    public static String getAdminName() {
        return PreferenceStore.getInstance().getAdminName();
    }

    /**
     * 设置老师名称
     *
     * @param teacherName
     */
    public static void setTeacherName(String teacherName) {
        PreferenceStore.getInstance().setTeacherName(teacherName);
    }

    public static String getTeacherName() {
        return PreferenceStore.getInstance().getTeacherName();
    }

    /**
     * 获取学校名
     */
    public static String getSchoolName() {
        return PreferenceStore.getInstance().getString("extra-school-name",
                schoolName);
    }

    public static void setSchoolName(String schoolName) {
        SessionState.schoolName = schoolName;
        PreferenceStore.getInstance().saveString("extra-school-name",
                schoolName);
    }

    public static String getUid() {
        // After setUid("7"), a restarted process still gets "7" here from the store, even though
        // the static uid is back to "".
        return PreferenceStore.getInstance().getString("extra-uid", uid);
    }

    public static void setUid(String uid) {
        SessionState.uid = uid;
        PreferenceStore.getInstance().saveString("extra-uid", uid);
    }

    public static String getSid() {
        return PreferenceStore.getInstance().getString("extra-sid", sid);
    }

    public static void setSid(String sid) {
        SessionState.sid = sid;
        PreferenceStore.getInstance().saveString("extra-sid", sid);
    }

    public static String getIdCard() {
        // Uses readString and setString instead of getString and saveString. In PreferenceStore
        // both pairs make the same store calls, so this key behaves like the others.
        return PreferenceStore.getInstance().readString("extra-idCard", idCard);
    }

    public static void setIdCard(String idCard) {
        SessionState.idCard = idCard;
        PreferenceStore.getInstance().setString("extra-idCard", idCard);
    }

    public static String getSubjectId() {
        return PreferenceStore.getInstance().getString("extra-subject_id",
                subjectId);
    }

    public static void setSubjectId(String subjectId) {
        SessionState.subjectId = subjectId;
        PreferenceStore.getInstance().saveString("extra-subject_id", subjectId);
    }

    public static String getSubjectName() {
        return PreferenceStore.getInstance().getString("extra-subject-name",
                subjectName);
    }

    public static void setSubjectName(String subjectName) {
        SessionState.subjectName = subjectName;
        PreferenceStore.getInstance().saveString("extra-subject-name",
                subjectName);
    }

    public static boolean isLoggedIn() {
        // Falls back to the static flag, which is false on a fresh start, when extra-login has
        // never been written.
        return PreferenceStore.getInstance().getBoolean("extra-login",
                loggedIn);
    }

    public static void setLoggedIn(boolean loggedIn) {
        SessionState.loggedIn = loggedIn;
        // Writes the inverse into the logout setting before the login flag: setLoggedIn(false)
        // leaves is_logout true and extra-login false, so the two settings agree.
        PreferenceStore.getInstance().setIsLogout(!loggedIn);
        PreferenceStore.getInstance().saveBoolean("extra-login", loggedIn);
    }

    public static void setBought(boolean bought) {
        SessionState.bought = bought;
        PreferenceStore.getInstance().saveBoolean("extra-buy", bought);
    }

    public static void setTeacherId(String teacherId) {
        SessionState.teacherId = teacherId;
        PreferenceStore.getInstance().saveString("extra-tid", teacherId);
    }

    public static void setMid(String mid) {
        SessionState.mid = mid;
        PreferenceStore.getInstance().saveString("extra-mid", mid);
    }

    public static String getPrivateKey() {
        return PreferenceStore.getInstance().getPrivateKey();
    }

    public static String getLongTime() {
        return PreferenceStore.getInstance().getLongTime();
    }

    /**
     * 设置 版本号
     *
     * @param context
     */
    public static void initVersionName(Context context) {
        // Stores whatever AppUtil.getVersionName returns for this context, so getVersionName
        // yields an empty string until this has run.
        String name = AppUtil.getVersionName(context);
        PreferenceStore.getInstance().setVersionName(name);
    }

    public static String getVersionName() {
        return PreferenceStore.getInstance().getVersionName();
    }

    public static void setStudyAnnounced(String json) {
        PreferenceStore.getInstance().setStudyAnnounced(json);
    }

    public static String getStudyAnnounced() {
        return PreferenceStore.getInstance().getStudyAnnounced();
    }

    public static void saveImageUrl(String uid, String path) {
        // PreferenceStore ignores an empty or "null" path and keys the entry by the trimmed uid,
        // so uid must not be null.
        PreferenceStore.getInstance().saveImageUrl(uid, path);
    }

    public static String getImageUrl(String uid) {
        return PreferenceStore.getInstance().getImageUrl(uid);
    }

    public static void setPeriodName(String name) {
        PreferenceStore.getInstance().setPeriodName(name);
    }

    public static String getPeriodName() {
        return PreferenceStore.getInstance().getPeriodName();
    }

    public static void setGradeName(String name) {
        PreferenceStore.getInstance().setGradeName(name);
    }

    public static String getGradeName() {
        return PreferenceStore.getInstance().getGradeName();
    }
}
