/*
 * Starts an update check, with extra prompts when the check is started from the settings page.
 */
package com.obdera.startup.update;

import android.app.Activity;

import com.obdera.frame.update.UpdateChecker;

/**
 * 检查更新，同 {@link UpdateChecker}。from 为 "SETTING" 时是用户在设置页点击检查，
 * 没有新版本或检查失败也会提示。
 */
public class UpdateManager {

	private UpdateChecker checker;

	/**
	 * The flag is true unless from is exactly "SETTING"; the literal comes first in equals, so a
	 * null from also gives true.
	 */
	public UpdateManager(Activity activity, String from) {
		checker = new UpdateChecker(activity, !"SETTING".equals(from));
	}

	public void checkUpdate() {
		checker.check();
	}
}
