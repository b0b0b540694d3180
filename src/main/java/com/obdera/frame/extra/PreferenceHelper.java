package com.obdera.frame.extra;

/**
 * 通用偏好设置存取
 */
public class PreferenceHelper extends BasePreference {

	private static PreferenceHelper instance;

	public static synchronized PreferenceHelper getInstance() {
		if (instance == null) {
			instance = new PreferenceHelper();
		}
		return instance;
	}
}
