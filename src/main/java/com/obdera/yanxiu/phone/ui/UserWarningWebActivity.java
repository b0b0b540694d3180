/*
 * Shows a server page in a WebView, loading a URL signed for the user passed in the intent.
 * onCreate sets up the WebView and its clients, reads uid and username from the intent extras,
 * then builds the URL from a time stamp, the app version and a hash. WarningHandler finishes the
 * activity when it gets message 1.
 */
package com.obdera.yanxiu.phone.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class UserWarningWebActivity extends Activity {
	
	WebView webView;
	private Context context;
	/**
	 * The base address comes from the courseapi config property and is read once per activity
	 * instance.
	 */
	private String warningUrl = BaseConfig.getInstance().getProperties().getProperty("courseapi") + "/mobilewap/wap/moniexam/login/logWarning.shtm";
    private final int finishWhat = 1;
    private String uid = "";
    private String username = "";
    
    @SuppressLint("HandlerLeak")
	private Handler messageHandler = new WarningHandler(UserWarningWebActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_web);

		context = this;
		initWebView();
		initWebClients();
		setupExtras();
		// Must run before buildWarningUrl, which signs uid; a missing extra yields null and
		// replaces the empty defaults.
		this.uid = getIntent().getStringExtra("uid");
		this.username = getIntent().getStringExtra("username");
		webView.loadUrl(buildWarningUrl());
	}

    @SuppressLint("SimpleDateFormat")
	private String buildWarningUrl() {
		Map<String, Object> params = new HashMap<String, Object>();
		String time = DateUtil.format(new Date());
		params.put("platformSource", "1");
		String version = PhoneUtil.getVersionName(context);
		// The hash input joins uid, the platform value "1", version, the time string and the
		// stored private key in that order; time and version are also sent so the server can
		// rebuild the same string.
		String encry = uid + "1" + version + time
				+ PreferenceStore.getInstance().getPrivateKey();
		String pkey = HashUtil.hash(encry);
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("version", version);
		params.put("uid", uid);
		params.put("userName", username);
        String url =  PathUtils.buildUrl(warningUrl, params);
        DebugMode.debug("WebActivity", url);
		return url;
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.exam_web_webview);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// JavaScript is enabled so pages can call the object registered under the name "exam".
		webView.getSettings().setJavaScriptEnabled(true);
		ExamJsInterface jsi = new ExamJsInterface();
		webView.addJavascriptInterface(jsi, "exam");
	}

	private void initWebClients() {
		webView.setWebViewClient(new WarningWebViewClient(UserWarningWebActivity.this));
		webView.setWebChromeClient(new WarningChromeClient(this));
		webView.setWebViewClient(new WebViewClientImpl());
	}

	private void setupExtras() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	/** 内部类，自定义的WebViewClient **/
	class WebViewClientImpl extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Loads every link inside this WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

	class ExamJsInterface {
	}
}
