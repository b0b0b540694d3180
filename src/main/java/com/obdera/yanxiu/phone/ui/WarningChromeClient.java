/*
 * WebChromeClient for UserWarningWebActivity whose progress callback only passes through to the
 * default WebChromeClient behaviour.
 */
package com.obdera.yanxiu.phone.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WarningChromeClient extends WebChromeClient {
	final UserWarningWebActivity activity;

	WarningChromeClient(UserWarningWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}
}
