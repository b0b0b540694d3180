package com.obdera.frame.extra;

import android.content.Context;

import com.obdera.frame.log.DebugMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 应用配置: 从assets中读取的属性文件。单例，本身即为读取后的Properties。
 */
public class BaseConfig extends Properties {

	private static BaseConfig instance;

	public static synchronized BaseConfig getInstance() {
		if (instance == null) {
			instance = new BaseConfig();
		}
		return instance;
	}

	public static BaseConfig getConfig() {
		return getInstance();
	}

	public Properties getProperties() {
		return this;
	}

	/**
	 * 从assets中读取指定的属性文件
	 */
	public void load(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			DebugMode.log("BaseConfig", "读取配置文件失败: " + fileName);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
