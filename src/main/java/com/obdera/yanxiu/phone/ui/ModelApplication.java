/*
 * Application class that extends the shared base application with this app's settings. onCreate
 * runs the base setup, initEnvironment, then stores the AppInfo read from this context in
 * AppGlobals. The overrides add its response and cache parsers to the ParserManager singleton and
 * set the domain and app code. They also load the matching properties file and create the storage
 * folders named in those properties on external storage.
 */
package com.obdera.yanxiu.phone.ui;

import android.os.Environment;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppGlobals;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.parser.ResponseParser;
import com.obdera.frame.parser.ParserManager;
import com.obdera.frame.info.AppInfo;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.StorageHelper;
import com.obdera.yanxiu.phone.parser.AreaInfoCacheLoader;
import com.obdera.yanxiu.phone.parser.AreaInfoParser;
import com.obdera.yanxiu.phone.parser.ModifyUserDataParser;
import com.obdera.yanxiu.phone.parser.PrivateKeyParser;
import com.obdera.yanxiu.phone.parser.UserDataCacheLoader;
import com.obdera.yanxiu.phone.parser.UserDataParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ModelApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		initEnvironment();
		// Runs after initEnvironment, so AppGlobals.appInfo is not yet set while the base onCreate
		// and initEnvironment execute.
		AppGlobals.appInfo = AppInfo.read(this);
	}

	@Override
	protected void registerParsers() {
		// The base parsers are registered first, and this app's parsers are added after them.
		super.registerParsers();
		// 应用相关的解析，缓存解析器
		ParserManager manager = ParserManager.getInstance();
		List<ResponseParser> parsers = new ArrayList<ResponseParser>();
		parsers.add(new UserDataParser());
		parsers.add(new UserDataCacheLoader());
		parsers.add(new ModifyUserDataParser());
		parsers.add(new AreaInfoParser());
		parsers.add(new AreaInfoCacheLoader());
		parsers.add(new PrivateKeyParser());
		manager.addParsers(parsers);
	}

	@Override
	protected void loadConfig() {
		// 应用自身的属性定制
		appDomain = "@courses.example";
		appCode = "jsjy1";
		// The file name is the domain plus ".properties", giving "@courses.example.properties";
		// createStorageDirs reads its path keys from what is loaded here.
		BaseConfig.getInstance().load(appContext, appDomain + ".properties");
	}

	@Override
	protected void createStorageDirs() {
		// 传入应用存储路径设置，建立SD下的目录
		if (StorageHelper.isSdCardAvailable()) {
			String root = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// Each folder is named by one property key; the value is joined onto the storage root
			// as a relative path.
			Properties p = BaseConfig.getInstance().getProperties();
			createSdDir(root, p.getProperty("rootpath"));
			createSdDir(root, p.getProperty("dbpath"));
			createSdDir(root, p.getProperty("downloadpath"));
			createSdDir(root, p.getProperty("imagepath"));
			createSdDir(root, p.getProperty("zippath"));
			createSdDir(root, p.getProperty("imagenomediapath"));
			createSdDir(root, p.getProperty("downloadnomediapath"));
			createSdDir(root, p.getProperty("audiopath"));
		} else {
			DebugMode.log("BaseApplication", "没有SD卡!");
		}
	}

	/**
	 * 在SD上创建指定目录
	 * 
	 * @param root
	 *            SD根目录
	 * @param sub
	 *            子目录
	 */
	private void createSdDir(String root, String sub) {
		// Only a successful create is logged; failure is silent.
		if (FileUtils.createDir(root + File.separator + sub)) {
			DebugMode.log("BaseApplication", "成功创建SD卡目录" + sub);
		}
	}
}
