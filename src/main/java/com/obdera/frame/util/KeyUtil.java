/*
 * Returns the appkey property from BaseConfig's properties, or null when that property is absent.
 */
package com.obdera.frame.util;

import android.content.Context;

import com.obdera.frame.extra.BaseConfig;

/**
 * 下载文件加解密用的密钥: 设置中的 appkey（服务器用它加密下载的视频）
 */
public class KeyUtil {

	public static String getKey(Context context) {
		return BaseConfig.getInstance().getProperties().getProperty("appkey");
	}
}
