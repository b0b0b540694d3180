/*
 * Screen showing the workshop learning page in a WebView for the mill id that LearningActivity
 * passes in the intent extra millID. The base class calls the steps in order: initData reads the
 * id, initViews sets up the title bar, error retry and WebView, initListeners wires the back
 * button, and loadData calls loadPage. loadPage skips everything when the id fails
 * PathUtils.isValid. Otherwise, if the network is available, it shows the loading indicator, adds
 * the id to the shared URL params and loads the built URL. The WebViewClient keeps links inside
 * the WebView, hides the indicator when a page finishes and switches to the base error view on
 * failure, whose retry runs loadPage again.
 */
package com.obdera.yanxiu.LearningStatistics.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obdera.framework.net.request.RequestParams;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.LearningStatistics.data.url.LearningUrlBuilder;
import com.obdera.yanxiu.LearningStatistics.data.url.LearningUrlType;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;

/**
 * @ClassName MillLearningActivity
 * @Description 本坊学情详情
 */
public class MillLearningActivity extends BaseUIActivity implements View.OnClickListener {

	// webview
	private WebView webView;
	private String url;
	private String millId;


	@Override
	protected void setContentLayout() {
		super.setContentView(R.layout.mill_learning_activity);
	}

	@Override
	protected void initData() {
		super.initData();
		// May be null when the starting intent has no millID extra; loadPage checks the value with
		// PathUtils.isValid before using it.
		millId = getIntent().getStringExtra("millID");
	}

	@Override
	protected void initViews() {
		// title
		titleBar.getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		titleBar.getTitleView().setText("本坊学情");
		// Retry uses the same loadPage path as the first load, so it checks the id and
		// connectivity again.
		errorView.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage();
			}
		});

		webView = (WebView) findViewById(R.id.webview);
		initWebView();
	}

	@Override
	protected void initListeners() {
		titleBar.getLeftButton().setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		loadPage();
	}

	/**
	 * @Description:初始化webview
	 */
	private void initWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);// 启用js
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSupportZoom(true);
		settings.setAppCacheEnabled(false);
		settings.setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条风格
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE );
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView arg0, int arg1) {
				super.onProgressChanged(arg0, arg1);

			}
		});
	}

	/**
	 * @Description:加载本坊学情页面
	 */
	private void loadPage() {
		if (PathUtils.isValid(millId)) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				showLoading();
				// params is the object held by LearningUrlType, not a copy, so the millID added
				// here remains on it for later builds.
				RequestParams params = LearningUrlType.GetMillLearningUrl;
				params.addParam("millID", millId);
				url = LearningUrlBuilder.getInstance().buildUrl(params);
				loadWebPage();
			} else {
				showLoadError();
			}
		}
	}

	/**
	 * @Description 加载webView
	 */
	private void loadWebPage() {
		// Connectivity is checked again right before loading; when offline a toast is shown
		// together with the error view.
		if (NetworkUtils.isNetworkAvailable(context)) {
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
		} else {
			Toast.makeText(this, "请链接网络", Toast.LENGTH_SHORT).show();
			showLoadError();
		}
	}

	/**
	 * @Description 显示加载错误
	 */
	private void showLoadError() {
		// Hides the WebView and fills the base error view with a fixed message.
		webView.setVisibility(View.GONE);
		showErrorView();
		errorView.setErrorText("很抱歉,数据加载失败,请稍后重试");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Finishes on the title bar's left button; execution falls through to default, which
			// only breaks.
			case R.id.bar_left_btn: {
				finish();
			}
			default:
				break;
		}

	}

	/**
	 * @Description：加载
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links load inside this WebView rather than in an external browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The indicator is hidden before the error view shows, so a retry starts from a clean
			// state.
			hideLoading();
			showLoadError();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideLoading();
		};
	};
}
