package com.obdera.frame.extra;

/**
 * 当前用户ID，用作用户数据目录名，持久保存
 */
public class UidHolder {

	private static final String KEY_UID = "frame_uid";

	public static void setUid(String uid) {
		PreferenceHelper.getInstance().putString(KEY_UID, uid);
	}

	public static String getUid() {
		return PreferenceHelper.getInstance().getString(KEY_UID, "");
	}
}
