/*
 * Shows one push message in a WebView under the inherited title bar. onCreate runs a fixed order:
 * attach the layout, configure the WebView and progress bar, read the PushMessage from the intent
 * extras, set the title, then choose a content source from the message's action. A web action
 * loads the message URL directly; a text action fetches the full detail through a Volley request;
 * a short action, or no action at all, renders the pushed content. Before rendering, root-relative
 * image paths are rewritten to absolute URLs on the configured server.
 */
package com.obdera.frame.jpush.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.ResourceIds;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.jpush.entity.MsgDetail;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.jpush.util.GetMsgDetailRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgDetailActivity extends BaseMsgTitleActivity {
	protected static final String	TAG			= "MsgDetailActivity";
	public static final String		PUSH_INFO	= "push_info";
	private PushMessage				pushMessage;
	WebView							webView;
	ProgressBar						progressBar;
	private GetMsgDetailRequest		mRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must follow super.onCreate, whose layout supplies the container that this view is
		// added to; prepareForUI then finds its views inside it.
		setContentView(ResourceIds.LayoutIds.jpush_msg_detail);
		prepareForUI();
		prepareForData();
		initTitleBar();
		prepareForNetwork();
	}

	private void prepareForNetwork() {
		// Without a PushMessage extra nothing is loaded and the page stays blank.
		if (pushMessage == null)
			return;
		// A non-empty action that matches none of the three strings loads nothing.
		if (!TextUtils.isEmpty(pushMessage.getAction())) {
			if (pushMessage.getAction().equals("command_action_web")) {// 显示一个链接
				webView.setWebViewClient(new MyWebviewClient());
				webView.loadUrl(pushMessage.getUrl());
			} else if (pushMessage.getAction().equals("command_action_text")) {// 显示一个详情消息 ;
				getMsgDetailFromNet();
			} else if (pushMessage.getAction().equals("command_action_short")) {// 显示一个简短消息
				showView(pushMessage.getPushContent());
			}
		} else {// 显示通知消息 ;
			showView(pushMessage.getPushContent());
		}
	}

	private void prepareForData() {
		if (getIntent().getExtras() == null)
			return;
		if (getIntent().getExtras().getSerializable(PUSH_INFO) == null)
			return;
		pushMessage = (PushMessage) getIntent().getExtras().getSerializable(PUSH_INFO);
	}

	@SuppressLint({ "SetJavaScriptEnabled" })
	private void prepareForUI() {
		webView = (WebView) findViewById(ResourceIds.ViewIds.detail_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		progressBar = (ProgressBar) findViewById(ResourceIds.ViewIds.progressBar);
		progressBar.setIndeterminate(true);
	}

	private void initTitleBar() {
		if (pushMessage != null)
			titleBar.setTitle(pushMessage.getPushTitle());
		titleBar.setRightBtnBackgroundRes(0);
	}

	private void getMsgDetailFromNet() {
		// Cancelling the earlier request keeps only one in flight, so a late reply from it cannot
		// overwrite the page.
		if (this.mRequest != null)
			mRequest.cancel();
		mRequest = null;
		progressBar.setVisibility(View.VISIBLE);
		mRequest = new GetMsgDetailRequest(this, pushMessage.getPushID(), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressBar.setVisibility(View.GONE);
				webView.loadData("页面请求失败,请检查网络是否异常!", "text/html; charset=UTF-8", null);
			}
		}, new Response.Listener<MsgDetail>() {
			@Override
			public void onResponse(MsgDetail msg) {
				// The progress bar is hidden inside showView, which also handles an empty detail
				// body.
				String content = msg.getPushContent();
				showView(content);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(this.mRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops Volley from delivering callbacks that would touch this destroyed
		// activity's views.
		if (mRequest != null)
			mRequest.cancel();
		mRequest = null;
	}

	public void onBtnClick_Ding(View v) {
		webView.scrollTo(0, 0);
	}

	final void showView(String msg) {
		progressBar.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(msg)) {
			String data = this.imgReplace(msg, this.getImgSite());
			webView.loadData(data, "text/html; charset=UTF-8", null);
		} else {
			webView.loadData("页面请求失败!", "text/html; charset=UTF-8", null);
		}
	}

	private String imgReplace(String msg, String site) {
		// Example with site S: the text '/p/a.jpg' becomes "S" followed by "p/a.jpg", in double
		// quotes, because group 2 drops the leading slash. The matcher is rebuilt after each
		// replace because msg has changed, and String.replace rewrites every copy of that exact
		// match at once. Rewritten paths start with the site rather than a slash, so they are not
		// matched again.
		Pattern pattern = Pattern.compile("('/([^>]+.[g|j][i|p][f|g])')");
		Matcher matcher = pattern.matcher(msg);
		while (matcher.find()) {
			msg = msg.replace(matcher.group(1), "\"" + site + matcher.group(2) + "\"");
			matcher = pattern.matcher(msg);
		}
		return this.imgReplaceDoubleQuoted(msg, site);
	}

	private String imgReplaceDoubleQuoted(String msg, String site) {
		// The same rewrite is applied to double-quoted paths, emitting single quotes. It runs
		// after the single-quoted pass, whose output begins with the site and so is not matched
		// here.
		Pattern pattern = Pattern.compile("(\"/([^>]+.[g|j][i|p][f|g])\")");
		Matcher matcher = pattern.matcher(msg);
		while (matcher.find()) {
			msg = msg.replace(matcher.group(1), "'" + site + matcher.group(2) + "'");
			matcher = pattern.matcher(msg);
		}
		return msg;
	}

	protected String getImgSite() {
		// Picture paths in a detail are paths on the server that the settings name (courseapi).
		Uri api = Uri.parse(BaseConfig.getInstance().getProperties().getProperty("courseapi"));
		// The path and query are dropped, so the result is the scheme, then "://", then the
		// authority and a trailing slash.
		return api.getScheme() + "://" + api.getAuthority() + "/";
	}

	private class MyWebviewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

}
