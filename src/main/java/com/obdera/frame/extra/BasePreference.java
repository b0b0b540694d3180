package com.obdera.frame.extra;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * SharedPreferences封装，所有子类共用同一个存储文件
 */
public class BasePreference {

	public static final String PREFERENCE_NAME = "app_preferences";

	protected SharedPreferences preferences;

	protected BasePreference() {
		preferences = BaseApplication.appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void saveString(String key, String value) {
		putString(key, value);
	}

	public String getString(String key, String def) {
		return preferences.getString(key, def);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void saveBoolean(String key, boolean value) {
		putBoolean(key, value);
	}

	public boolean getBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int def) {
		return preferences.getInt(key, def);
	}
}
