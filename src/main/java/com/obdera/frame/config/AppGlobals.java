package com.obdera.frame.config;

import com.obdera.frame.info.AppInfo;

/**
 * 应用全局信息
 */
public class AppGlobals {

	/** 应用启动时读取的应用信息 */
	public static AppInfo appInfo;
}
