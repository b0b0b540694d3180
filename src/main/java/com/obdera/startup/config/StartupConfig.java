/*
 * Shared startup settings: a mutable static theme color, and a singleton that reads the user id.
 */
package com.obdera.startup.config;

import com.obdera.frame.extra.UidHolder;

/**
 * 启动模块的公共配置
 */
public class StartupConfig {

	/** 主题色（标题栏背景） */
	public static int themeColor = 0xFF3399FF;

	private static StartupConfig instance = new StartupConfig();

	public static StartupConfig getInstance() {
		return instance;
	}

	/**
	 * 当前登录用户的id（登录时保存）
	 */
	public String getUserId() {
		// Read from UidHolder on each call, not cached.
		return UidHolder.getUid();
	}
}
