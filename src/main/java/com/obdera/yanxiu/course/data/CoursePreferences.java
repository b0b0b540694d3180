/*
 * Wraps the inherited preferences store as a lazily created singleton. It adds typed getters with
 * defaults for playback settings, and overrides the string and boolean put and get methods so that
 * writes commit synchronously.
 */
package com.obdera.yanxiu.course.data;

import android.content.SharedPreferences;

import com.obdera.frame.extra.BasePreference;

/**
 * 课程相关的偏好设置
 */
public class CoursePreferences extends BasePreference {

	// 单例类,在整个APP生命周期中,只有一个实例
	protected static CoursePreferences instance = null;

	public static CoursePreferences getInstance() {
		if (null == instance) {
			instance = new CoursePreferences();
		}
		return instance;
	}

	/**
	 * 移动网络播放设置
	 */
	public int getMediaCheck() {
		return preferences.getInt("mediacheck", 0);
	}

	/**
	 * 视频清晰度
	 */
	public String getVideoType() {
		return preferences.getString("video_type", "0");
	}

	/**
	 * 播放视频清晰度,未设置时取视频清晰度
	 */
	public String getPlayVideoType() {
		// If play_video_type was never stored, the fallback comes from video_type, which itself
		// falls back to "0". For example, with only video_type="2" saved, this returns "2".
		return preferences.getString("play_video_type", getVideoType());
	}

	/**
	 * 播放检查开关,默认开启
	 */
	public boolean isPlayCheck() {
		return preferences.getBoolean("playcheck", true);
	}

	@Override
	public void putString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit finishes writing before it returns, so a read right after sees the new value.
		editor.commit();

	}
	@Override
	public String getString(String key, String value) {
		return preferences.getString(key, value);
	}
	@Override
	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

    @Override
    public boolean getBoolean(String key, boolean value) {
        return preferences.getBoolean(key, value);
    }

}
