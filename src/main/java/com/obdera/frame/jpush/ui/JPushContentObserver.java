package com.obdera.frame.jpush.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 推送消息历史变化时给 handler 发 12357001
 */
public class JPushContentObserver extends ContentObserver {

	private static final int MSG_HISTORY_CHANGED = 12357001;
	private Handler handler;

	public JPushContentObserver(Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		handler.sendEmptyMessage(MSG_HISTORY_CHANGED);
	}
}
