/*
 * Shows a student's learning statistics as a web page inside a WebView. The millID and userID read
 * from the intent are added to a request parameter set, and LearningUrlBuilder turns that set into
 * the page URL, which the WebView then loads. The WebViewClient hides the loading view when the
 * page finishes, or switches to the error view when loading fails. Retry on the error view runs
 * the same request path again.
 */
package com.obdera.yanxiu.LearningStatistics.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.presenter.Presenter;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.framework.utils.ToastUtils;
import com.obdera.framework.utils.ViewUtils;
import com.obdera.yanxiu.LearningStatistics.data.url.LearningUrlBuilder;
import com.obdera.yanxiu.LearningStatistics.data.url.LearningUrlType;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.data.LoadErrLayout;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;
import com.obdera.yanxiu.phone.ui.widget.LoadingLayout;

/**
 * 学生学习统计webview页面
 */
public class StudentLearnActivity extends BaseUIActivity implements View.OnClickListener {


	private TextView titleView;
	private WebView webView;
	private Button backButton;
	private LoadErrLayout loadErrLayout;
	private LoadingLayout loadingLayout;
	private String millId;
	private String userId;
	private String learnUrl;


	/**
	 * Keeps all navigation inside this WebView and maps page outcomes onto the loading and error
	 * views.
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true makes links open in this same WebView rather
			// than being handed to another app.
			view.loadUrl(url);
			return true;
		}


		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the spinner and then shows the error view, whose retry listener (set in
			// initViews) calls requestLearnUrl again.
			hideLoading();
			showErrorState();
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideLoading();
		}
	};


	@Override
	protected void initLayout() {
		super.setContentView(R.layout.learning_statistic_activity);
	}


	@Override
	public TitleBar createTitleBar() {
		return null;
	}


	@Override
	public Presenter createPresenter() {
		return null;
	}


	@Override
	protected void readIntentExtras() {
		// Both IDs are later sent under the same keys, millID and userID, when the page URL is
		// built.
		millId = getIntent().getStringExtra("millID");
		userId = getIntent().getStringExtra("userID");
	}


	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		titleView.setText("学情统计");
		titleView.setCompoundDrawables(null, null, null, null);
		webView = (WebView) findViewById(R.id.webview);
		backButton = (Button) findViewById(R.id.backButton);
		ViewUtils.expandTouchArea(backButton, 100, 100, 100, 100);
		loadErrLayout = (LoadErrLayout) findViewById(R.id.LoadErrLayout);
		loadingLayout = (LoadingLayout) findViewById(R.id.LoadingLayout);
		setupWebView();

		// Retry runs the full request again, including the connectivity and millId checks.
		loadErrLayout.onRetry(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLearnUrl();
			}
		});
	}


	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
	}


	@Override
	protected void loadData() {
		requestLearnUrl();
	}


	private void setupWebView() {

		// JavaScript is enabled for the statistics page, and form data is not saved. With the app
		// cache off and LOAD_NO_CACHE, each load is fetched from the network.
		WebSettings jsSetting = webView.getSettings();
		jsSetting.setJavaScriptEnabled(true);
		jsSetting.setSaveFormData(false);
		jsSetting.setJavaScriptEnabled(true);
		jsSetting.setSaveFormData(false);
		jsSetting.setSupportZoom(true);
		jsSetting.setAppCacheEnabled(false);
		jsSetting.setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		jsSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}
		});
	}


	/**
	 * Builds the URL from millId and userId and then loads it. Without a connection it shows a
	 * toast and the error view. If the millId check fails, it returns without touching any view.
	 */
	private void requestLearnUrl() {
		if (NetworkUtils.isConnected(context)) {
			if (PathUtils.isNotNull(millId)) {
				showLoading();
				RequestParams params = LearningUrlType.LearningStudentUrl;
				params.addParam("millID", millId);
				params.addParam("userID", userId);
				learnUrl = LearningUrlBuilder.getInstance().buildUrl(params);
				loadWebPage();
			}
		} else {
			Toast.makeText(context, "请链接网络", Toast.LENGTH_SHORT).show();
			showErrorState();
		}
	}


	private void loadWebPage() {
		// Connectivity is checked again right before loading. On success the error view is hidden
		// and the WebView is shown, because this may be a retry from the error state.
		if (NetworkUtils.isConnected(context)) {
			loadErrLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(learnUrl);
		} else {
			ToastUtils.show(this, "请连接网络");
			showErrorState();
		}
	}


	/**
	 * Makes the error view the only visible one of the three views, so its retry control is the
	 * next step.
	 */
	private void showErrorState() {
		loadErrLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backButton:
				finish();
				break;
		}
	}
}
