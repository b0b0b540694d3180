/*
 * Ends the Umeng analytics profile session when the account signs out.
 */
package com.obdera.common;

import com.umeng.analytics.MobclickAgent;

/**
 * 账号退出时的公共处理
 */
public class LogoutHelper {

	/**
	 * 结束统计中当前账号的会话
	 */
	public static void onLogout() {
		MobclickAgent.onProfileSignOff();
	}
}
