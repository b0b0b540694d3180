/*
 * Singleton view of playback settings: the Wi-Fi-only switch is read and written in
 * PreferenceStore (the same value DebugConfig.isWifiOnly reads), while mill id and position are
 * passed through from AppConfig unchanged.
 */
package com.obdera.yanxiu.phone.settings;

import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

/**
 * 播放设置: 仅 Wi-Fi 播放的开关存于 PreferenceStore, 当前工作坊与岗位取自 AppConfig
 */
public class PlaySettings {

	private static PlaySettings instance;

	public static synchronized PlaySettings getInstance() {
		if (instance == null) {
			instance = new PlaySettings();
		}
		return instance;
	}

	public boolean isPlayCheckEnabled() {
		return PreferenceStore.getInstance().getPlayCheck();
	}

	public void setPlayCheckEnabled(boolean enabled) {
		PreferenceStore.getInstance().setPlayCheck(enabled);
	}

	public String getMillId() {
		return AppConfig.getMillId();
	}

	public String getPosition() {
		return AppConfig.getPosition();
	}
}
