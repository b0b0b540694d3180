/*
 * Reads app info: the version name comes from AppUtil, and the update URL joins two BaseConfig
 * properties.
 */
package com.obdera.framework.utils;

import android.content.Context;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil;

/**
 * 应用信息: 版本名、检查更新的地址
 */
public class AppInfoUtils {

	public static String getVersionName(Context context) {
		return AppUtil.getVersionName(context);
	}

	/** courseapi + CHECK_UPDATE; 没有配置CHECK_UPDATE时为空串 */
	public static String getUpdateUrl(Context context) {
		BaseConfig config = BaseConfig.getInstance();
		String path = config.getProperty("CHECK_UPDATE");
		// A missing or empty CHECK_UPDATE gives "" rather than the base address alone.
		if (path == null || path.length() == 0) {
			return "";
		}
		return config.getProperty("courseapi") + path;
	}
}
