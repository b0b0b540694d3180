/*
 * Handler tied to an AutoSignInService instance, receiving the messages that service posts from
 * onStartCommand; it switches on msg.what.
 */
package com.obdera.yanxiu.phone.service;

import android.os.Handler;
import android.os.Message;

class SignInHandler extends Handler {
	SignInHandler(AutoSignInService service) {
		super();
		// The service reference is kept in a final field so message handling can reach the service
		// that created this handler.
		this.service = service;
	}

	final AutoSignInService service;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:

			break;
		}
	}
}
