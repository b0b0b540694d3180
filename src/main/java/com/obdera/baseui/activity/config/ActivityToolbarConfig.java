package com.obdera.baseui.activity.config;

import com.obdera.baseui.activity.view.TitleBar;

/**
 * Activity的标题栏配置: 提供放在内容上方的标题栏
 */
public interface ActivityToolbarConfig {

	TitleBar getTitleBar();
}
