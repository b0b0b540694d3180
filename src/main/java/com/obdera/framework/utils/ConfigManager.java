/*
 * Singleton view of BaseConfig.
 */
package com.obdera.framework.utils;

import com.obdera.frame.extra.BaseConfig;

import java.util.Properties;

/**
 * 应用设置(设置文件中的属性), 即 {@link BaseConfig}
 */
public class ConfigManager {

	private static final ConfigManager instance = new ConfigManager();

	public static ConfigManager getInstance() {
		return instance;
	}

	public Properties getProperties() {
		return BaseConfig.getInstance().getProperties();
	}

	/**
	 * Returns the BaseConfig instance itself as a Properties object.
	 */
	public Properties getConfig() {
		return BaseConfig.getInstance();
	}
}
