package com.obdera.frame.config;

/**
 * 缓存配置
 */
public class CacheConfig {

	/** 应用缓存目录，应用启动时设置 */
	public static String cacheDir;
}
