/*
 * Lazily created singleton that maps player settings saved by the settings screen onto descriptive
 * getters; it keeps no fields of its own, so each call reads PreferenceStore again and sees the
 * latest value.
 */
package com.obdera.yanxiu.phone.config;

import com.obdera.yanxiu.phone.prefs.PreferenceStore;

/**
 * 播放相关的设置, 读的是设置界面写入 PreferenceStore 的值
 */
public class DebugConfig {

	private static DebugConfig instance;

	/**
	 * Synchronized on the class so two threads cannot create two instances on first use.
	 */
	public static synchronized DebugConfig getInstance() {
		if (instance == null) {
			instance = new DebugConfig();
		}
		return instance;
	}

	/** 是否使用系统播放器 */
	public boolean isSystemPlayer() {
		return PreferenceStore.getInstance().getUseSysMediaPlayerNew();
	}

	/** 画面色彩: 负数由播放器决定, 1 为 RGBA_8888, 其他为 RGB_565 */
	public int getPixelFormat() {
		return PreferenceStore.getInstance().getChrominance();
	}

	/** 播放模式: 0 视频, 1 音频 */
	public int getPlayerMode() {
		return PreferenceStore.getInstance().getMediaCheck();
	}

	/** 帮助图已看过的次数, 0 表示尚未看过 (点掉帮助图时 resetPlayer 记为 1) */
	public int getHelpCount() {
		return PreferenceStore.getInstance().getPlayer();
	}

	/** 仅在 Wi-Fi 下播放 */
	public boolean isWifiOnly() {
		return PreferenceStore.getInstance().getPlayCheck();
	}

	/** 播放中是否出随堂测试题 */
	public boolean isPointTestEnabled() {
		return PreferenceStore.getInstance().getUseExamCheck();
	}
}
