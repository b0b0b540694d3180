/*
 * WebViewClient that keeps every link in the same WebView and, on each link, registers a new
 * ExamJsInterface under the name "exam", replacing the previous one.
 */
package com.obdera.yanxiu.phone.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WarningWebViewClient extends WebViewClient {
	final UserWarningWebActivity activity;

	WarningWebViewClient(UserWarningWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, final String url) {
		view.loadUrl(url);
		UserWarningWebActivity.ExamJsInterface jsi = activity.new ExamJsInterface();
		activity.webView.addJavascriptInterface(jsi, "exam");
		return true;
	}
}
