/*
 * Handler bound to UserWarningWebActivity that finishes it when a message with what equal to 1
 * arrives; other codes are ignored.
 */
package com.obdera.yanxiu.phone.ui;

import android.os.Handler;
import android.os.Message;

class WarningHandler extends Handler {
	final UserWarningWebActivity activity;

	WarningHandler(UserWarningWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Same value as the activity's finishWhat field.
		case 1:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
