/*
 * Keeps app settings and per-user values in the preferences store inherited from BasePreference,
 * behind one lazily created shared instance. Each setter opens an editor, puts one value under a
 * fixed key and commits it, so a read made right after sees the new value. Each getter supplies
 * its own default for keys never written, and those defaults differ from setting to setting. Some
 * keys are built at call time by prefixing a trimmed uid or module name, which keeps per-user and
 * per-module values apart. Generic string and boolean accessors let callers such as SessionState
 * store values under their own keys in the same store.
 */
package com.obdera.yanxiu.phone.prefs;

import android.content.SharedPreferences;

import com.obdera.frame.extra.BasePreference;
import com.obdera.frame.util.StringUtil;

public class PreferenceStore extends BasePreference {

    /**
     * Shared instance, created on the first getInstance call and reused by every later call.
     */
    protected static PreferenceStore instance = null;

    public static PreferenceStore getInstance() {
        if (instance == null)
            instance = new PreferenceStore();
        return instance;
    }

    /**
     * 视频type
     */
    private final String mediaCheck = "mediacheck";
    /**
     * These string values are the names the values are saved under, so changing one makes data
     * saved under the old name unreachable. play_video_type falls back to video_type while it has
     * never been written.
     */
    private final String video_type = "video_type";
    private final String play_video_type = "play_video_type";

    /**
     * 播放纠错开关
     */
    private final String playcheck = "playcheck";
    /**
     * 使用纠错题开关
     */
    private final String useexamcheck = "useexamcheck";

    /**
     * 勿扰模式开关
     */
    private final String readDisturbCheck = "readDisturbCheck";

    /**
     * 消息接收开关设置
     */
    private final String is_receive_msg = "is_receive_msg";

    private final String is_logout = "is_logout";

    /**
     * 播放器选择
     */
    private final String player = "player";

    /**
     * 是否使用系统播放器
     */
    private final String isUseSysMediaPlayer_new = "isUseSysMediaPlayer_new";

    /**
     * 播放器倍率
     */
    private final String Play_speed = "Play_speed";

    /**
     * 画面色彩
     */
    private final String chrominance = "chrominance";

    private final String studyAnnounced = "studyAnnounced";

    private final String TIMEOUT = "preference_time_out";
    private final String NEWTIME = "preference_new_time";
    private final String LONGTIME = "preference_long_time";
    private final String PRIVATE_KEY = "preference_private_key";

    /**
     * This is a suffix, not a full key: saveLastFreshTime and getLastFreshTime put the trimmed
     * module name in front of it, so each module keeps its own refresh time.
     */
    private final String LAST_FRESH_TIME = "lastfreshtime";

    private final String SHOW_GUIDE = "show_guide";

    /**
     * 是否使用RGB显示
     */
    private final String USE_RGB_DISPLAY = "use_rgb_display";

    /**
     * 管理员名
     */
    private final String ADMIN_NAME = "admin_name";

    /**
     * 老师名称
     */
    private final String TEACHER_NAME = "teacher_name";

    /**
     * 学段名
     */
    private final String PERIOD_NAME = "periodName";

    /**
     * 年级名
     */
    private final String GRADE_NAME = "gradeName";

    /**
     * app版本号
     */
    private final String VERSION_NAME = "version_name";

    private final String LAST_UID = "last_uid";

    /**
     * Defaults to true, so receiving messages counts as on until false is saved.
     */
    public boolean getIsReceiveMsg() {
        return preferences.getBoolean(is_receive_msg, true);
    }

    public void setIsReceiveMsg(boolean flag) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(is_receive_msg, flag);
        // commit() writes synchronously, so the value is stored before this method returns; the
        // other setters follow the same pattern.
        edit.commit();
    }

    public int getMediaCheck() {
        // Returns 0 while mediacheck has never been set.
        return preferences.getInt(mediaCheck, 0);
    }

    public String getVideoType() {
        return preferences.getString(video_type, "0");
    }

    public String getPlayVideoType() {
        // Falls back through getVideoType, so when neither key is written the result is "0". Once
        // video_type holds "2" and play_video_type is still unset, this returns "2".
        return preferences.getString(play_video_type, getVideoType());
    }

    public void setMediaCheck(int type) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(mediaCheck, type);
        edit.commit();
    }

    public void setPlayCheck(boolean flag) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(playcheck, flag);
        edit.commit();
    }

    public boolean getPlayCheck() {
        // Defaults to true; the exam-check switch below uses the same default.
        return preferences.getBoolean(playcheck, true);
    }

    public void setUseExamCheck(boolean flag) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(useexamcheck, flag);
        edit.commit();
    }

    public boolean getUseExamCheck() {
        return preferences.getBoolean(useexamcheck, true);
    }

    public boolean getReadDisturbCheck() {
        // Do-not-disturb stays off (false) until a value is saved.
        return preferences.getBoolean(readDisturbCheck, false);
    }

    public void setReadDisturbCheck(boolean flag) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(readDisturbCheck, flag);
        edit.commit();
    }

    public void setPlayVideoType(String type) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(play_video_type, type);
        edit.commit();
    }

    public int getPlayer() {
        // Returns 0 when nothing is stored, while resetPlayer stores 1, so a reset player value
        // differs from the untouched default.
        return preferences.getInt(player, 0);
    }

    public void resetPlayer() {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(player, 1);
        edit.commit();
    }

    public int getPlaySpeed() {
        // Speed is kept as an integer and defaults to 1.
        return preferences.getInt(Play_speed, 1);
    }

    public void setPlaySpeed(int speed) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(Play_speed, speed);
        edit.commit();
    }

    public int getChrominance() {
        // Returns -1 while no chrominance value has been stored.
        return preferences.getInt(chrominance, -1);
    }

    public void setUseSysMediaPlayerNew(boolean value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(isUseSysMediaPlayer_new, value);
        edit.commit();
    }

    public boolean getUseSysMediaPlayerNew() {
        // Defaults to true, so the system media player counts as chosen until false is saved.
        return preferences.getBoolean(isUseSysMediaPlayer_new, true);
    }

    public void setIsLogout(boolean value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(is_logout, value);
        edit.commit();
    }

    public boolean getIsLogout() {
        // Defaults to true, meaning logged out, until SessionState.setLoggedIn stores the inverse
        // of its own flag here.
        return preferences.getBoolean(is_logout, true);
    }

    /**
     * 保存用户的头像地址
     */
    public void saveImageUrl(String uid, String imageUrl) {
        // Skips the write for an empty value or the literal text "null", which leaves any earlier
        // URL in place. uid must not be null, because it is trimmed.
        if (StringUtil.isNotEmpty(imageUrl) && !"null".equals(imageUrl)) {
            SharedPreferences.Editor edit = preferences.edit();
            // The key is the trimmed uid plus "image_url". For uid " 42 " that gives
            // "42image_url", so spaces around the uid do not create a second entry.
            edit.putString(uid.trim() + "image_url", imageUrl);
            edit.commit();
        }
    }

    /**
     * 返回用户的头像地址
     */
    public String getImageUrl(String uid) {
        String url = preferences.getString(uid.trim() + "image_url", "");
        // A stored literal "null" comes back as an empty string, the same as the default for a uid
        // with no saved URL.
        return "null".equals(url) ? "" : url;
    }

    public void saveLastFreshTime(String moduleName, String time) {
        SharedPreferences.Editor edit = preferences.edit();
        // Module "home" is saved under "homelastfreshtime". The name is trimmed first, so it must
        // not be null.
        edit.putString(moduleName.trim() + LAST_FRESH_TIME, time);
        edit.commit();
    }

    public String getLastFreshTime(String moduleName) {
        // Returns an empty string when this module has no saved refresh time.
        return preferences.getString(moduleName.trim() + LAST_FRESH_TIME, "");
    }

    public void setShowGuide(boolean flag) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SHOW_GUIDE, flag);
        edit.commit();
    }

    /**
     * Overrides the base accessor to write straight into the same store; SessionState keeps most
     * of its extra- keys through this pair.
     */
    @Override
    public void saveString(String key, String value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    @Override
    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    /**
     * Makes the same store calls as saveString under another name; SessionState uses it together
     * with readString for the id card key.
     */
    public void setString(String key, String value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public String readString(String key, String def) {
        return preferences.getString(key, def);
    }


    @Override
    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void setPrivateKey(String privateKey) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(PRIVATE_KEY, privateKey);
        edit.commit();
    }

    public String getPrivateKey() {
        // Returns an empty string when no private key has been stored.
        return preferences.getString(PRIVATE_KEY, "");
    }

    public void setLongTime(String longTime) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(LONGTIME, longTime);
        edit.commit();
    }

    public String getLongTime() {
        // Defaults to the string "0", not an empty string, when it has never been set.
        return preferences.getString(LONGTIME, "0");
    }

    public void setNewTime(boolean isNew) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(NEWTIME, isNew);
        edit.commit();
    }

    public void setTimeOut(int timeOut) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(TIMEOUT, timeOut);
        edit.commit();
    }

    /**
     * 是否使用RGB显示
     */
    public boolean getUseRgbDisplay() {
        return preferences.getBoolean(USE_RGB_DISPLAY, false);
    }

    public void setUseRgbDisplay(boolean use) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(USE_RGB_DISPLAY, use);
        edit.commit();
    }

    public void setAdminName(String adminName) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(ADMIN_NAME, adminName);
        edit.commit();
    }

    public String getAdminName() {
        // The admin, teacher, version, period, grade and last uid values all default to an empty
        // string while they are unset.
        return preferences.getString(ADMIN_NAME, "");
    }

    public void setTeacherName(String teacherName) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(TEACHER_NAME, teacherName);
        edit.commit();
    }

    public String getTeacherName() {
        return preferences.getString(TEACHER_NAME, "");
    }

    public void setVersionName(String versionName) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(VERSION_NAME, versionName);
        edit.commit();
    }

    public String getVersionName() {
        return preferences.getString(VERSION_NAME, "");
    }

    public void setPeriodName(String name) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(PERIOD_NAME, name);
        edit.commit();
    }

    public String getPeriodName() {
        return preferences.getString(PERIOD_NAME, "");
    }

    public void setGradeName(String name) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(GRADE_NAME, name);
        edit.commit();
    }

    public String getGradeName() {
        return preferences.getString(GRADE_NAME, "");
    }

    public void setLastUid(String uid) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(LAST_UID, uid);
        edit.commit();
    }

    public String getLastUid() {
        return preferences.getString(LAST_UID, "");
    }

    public void setStudyAnnounced(String json) {
        SharedPreferences.Editor edit = preferences.edit();
        // The text is stored unchanged; getStudyAnnounced returns an empty string until it has
        // been set.
        edit.putString(studyAnnounced, json);
        edit.commit();
    }

    public String getStudyAnnounced() {
        return preferences.getString(studyAnnounced, "");
    }
}
