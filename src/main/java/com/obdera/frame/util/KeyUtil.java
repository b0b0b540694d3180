package com.obdera.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 下载文件加解密用的本机密钥: 首次使用时随机生成并保存
 */
public class KeyUtil {

	private static final String PREF_NAME = "frame_keys";
	private static final String KEY_CIPHER = "cipher_key";

	public static synchronized String getKey(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String key = sp.getString(KEY_CIPHER, null);
		if (key == null) {
			key = UUID.randomUUID().toString();
			sp.edit().putString(KEY_CIPHER, key).commit();
		}
		return key;
	}
}
