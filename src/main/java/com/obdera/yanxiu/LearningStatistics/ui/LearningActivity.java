/*
 * Screen showing learning statistics in a WebView, with a URL that depends on the user type. Type
 * "1" users get the manager page and a right-hand button that opens a menu leading to the student
 * or workshop detail screens; other users get the student page built with their user id. Every
 * load adds the mill id, checks connectivity, shows the base loading indicator and loads the built
 * URL. The WebViewClient hides the indicator when a page finishes and switches to the error layout
 * on failure, whose retry loads again. Two popups open below the title area, and back closes an
 * open popup before finishing the activity.
 */
package com.obdera.yanxiu.LearningStatistics.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yanxiu.LearningStatistics.adapter.WorkshopAdapter;
import com.obdera.yanxiu.LearningStatistics.data.url.LearningUrlBuilder;
import com.obdera.yanxiu.LearningStatistics.data.url.LearningUrlType;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.data.CourseGroupLoader;
import com.obdera.yanxiu.course.data.LoadErrLayout;
import com.obdera.yanxiu.course.bean.CourseGroup;
import com.obdera.yanxiu.personal.StudentActivity;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;
import com.obdera.yanxiu.phone.ui.ModelApplication;
import com.obdera.yanxiu.phone.ui.widget.LoadingLayout;

import java.util.ArrayList;

/**
 * @ClassName LearningActivity
 * @Description 学情统计页面
 */
public class LearningActivity extends BaseUIActivity implements View.OnClickListener {

	private RelativeLayout titleLayout;
	private WebView webView;
	private LoadErrLayout loadErrLayout;
	private LoadingLayout loadingLayout;
	/**
	 * Filled by the handler with the first entry marked selected; selectGroup later updates the
	 * selected flags.
	 */
	private ArrayList<CourseGroup> courseGroups;
	/**
	 * Each popup field is set to null whenever this class dismisses it, so null means not shown
	 * and the next show builds a new window.
	 */
	private PopupWindow millPopup;
	private PopupWindow groupPopup;
	private WorkshopAdapter adapter;
	/**
	 * Group whose page is shown; tapping the same group again only closes the list.
	 */
	private CourseGroup selectedGroup;

	// bar

	private Button backButton;
	private RelativeLayout rightLayout;
	private String url;
	private TextView titleTextView;
	private String[] tabTitles = { "学员详情", "本坊详情" };

	@Override
	protected void setContentLayout() {
		super.setContentView(R.layout.learning_statistic_activity);

	}

	@Override
	public TitleBar createTitleBar() {
		// No title bar from the base class; the layout supplies its own title area with back and
		// right buttons.
		return null;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		webView = (WebView) findViewById(R.id.webview);
		backButton = (Button) findViewById(R.id.backButton);
		rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
		loadErrLayout = (LoadErrLayout) findViewById(R.id.LoadErrLayout);
		loadingLayout = (LoadingLayout) findViewById(R.id.LoadingLayout);
		initWebView();
		// Retry runs the whole load again, rebuilding the URL from the current user and mill.
		loadErrLayout.onRetry(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadLearningPage();
			}
		});
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		loadLearningPage();
	}

	@Override
	protected void releaseResources() {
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
		// Caching is off in both settings, so each load is fetched from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE );
		// webViewClient is a field that gets its value when the object is constructed, so it is
		// already set when this runs.
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView arg0, int arg1) {
				super.onProgressChanged(arg0, arg1);

			}
		});
	}

	/**
	 * @Description:加载学情页面
	 */
	private void loadLearningPage() {
		String userType = AppConfig.getUserType();
		// Only type "1" shows the right-hand menu button; visibility is reset on every load.
		if ("1".equals(AppConfig.getUserType())) {
			rightLayout.setVisibility(View.VISIBLE);
		} else {
			rightLayout.setVisibility(View.GONE);
		}
		if (NetworkUtils.isNetworkAvailable(ModelApplication.context)) {
			// The WebView is hidden while loading; loadWebPage shows it again just before loading
			// the URL.
			webView.setVisibility(View.GONE);
			showLoading();

			// 通过用户类型组取不同的Url
			RequestParams params;
			// Type "1" uses the manager params with only millID added; other types also add
			// userID, so user 42 in mill 7 passes userID=42 and millID=7 to the builder.
			if ("1".equals(userType)) {
				// params is the object held by LearningUrlType itself, not a copy, so parameters
				// added to it remain there for later builds.
				params = LearningUrlType.LearningManagerUrl;
			} else {
				params = LearningUrlType.LearningStudentUrl;
				params.addParam("userID", AppConfig.getUserId());
			}
			params.addParam("millID", AppConfig.getMillId());
			url = LearningUrlBuilder.getInstance().buildUrl(params);
			loadWebPage();
		} else {
			showLoadError();
		}
	}

	/**
	 * @Description 加载webView
	 */
	private void loadWebPage() {
		if (NetworkUtils.isNetworkAvailable(context)) {
			// The error layout is hidden only once a load actually starts, so it stays visible
			// when retrying while offline.
			loadErrLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
		} else {
			showLoadError();
		}
	}

	/**
	 * @Description 显示加载错误
	 */
	private void showLoadError() {
		// Does not hide the loading indicator; the WebViewClient error path calls hideLoading
		// before this.
		loadErrLayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// One listener handles the activity's buttons and the views inside both popups, told apart
		// by id.
		switch (v.getId()) {
		case R.id.backButton:
			// Back first closes the group list (millPopup), then the menu (groupPopup), and
			// finishes only when neither is showing.
			if (millPopup != null && millPopup.isShowing()) {
				millPopup.dismiss();
				millPopup = null;
				return;
			}
			if (groupPopup != null && groupPopup.isShowing()) {
				groupPopup.dismiss();
				groupPopup = null;
				return;
			}
			finish();
			break;
		case R.id.titlebarTextView:

			// A title tap closes any open popup; otherwise it switches to the collapse arrow and
			// opens the group list if any groups are loaded.
			if (groupPopup != null && groupPopup.isShowing()) {
				groupPopup.dismiss();
				groupPopup = null;
				return;
			}
			if (millPopup != null && millPopup.isShowing()) {
				millPopup.dismiss();
				millPopup = null;
				return;
			}
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					null,
					getResources().getDrawable(R.drawable.nav_packup), null);
			if (courseGroups != null && courseGroups.size() > 0) {
				showMillPopup();
			}
			break;
		// Tapping the menu's backdrop closes the menu.
		case R.id.rl_notice_pop:
			dismissGroupPopup();
			break;
		// Both detail entries close the menu and open their screen with the current mill id under
		// the key millID, which MillLearningActivity reads.
		case R.id.learn_student_tview: {
			dismissGroupPopup();
			Intent intent = new Intent(context, StudentActivity.class);
			intent.putExtra("millID", AppConfig.getMillId());
			context.startActivity(intent);
		}
			break;
		case R.id.learn_mill_tview: {
			dismissGroupPopup();
			Intent intent = new Intent(context, MillLearningActivity.class);
			intent.putExtra("millID", AppConfig.getMillId());
			context.startActivity(intent);
		}
			break;
		case R.id.right_layout:
			// Closes the group list if it is open; otherwise showGroupPopup toggles the menu.
			if (millPopup != null && millPopup.isShowing()) {
				millPopup.dismiss();
				millPopup = null;
				return;
			}
			showGroupPopup();
			break;
		default:
			break;
		}

	}

	/**
	 * @param courseGroup
	 * @Description 选中当前小组
	 */
	private void selectGroup(CourseGroup courseGroup) {
		// For a type "1" group a match needs both id and sub-id, otherwise id alone, so every
		// entry sharing that id is marked selected; all others are unmarked, and the list is
		// handed back to the adapter to redraw.
		if (courseGroups != null && adapter != null) {
			for (CourseGroup group : courseGroups) {
				if (group.getId().equals(courseGroup.getId())) {
					if ("1".equals(courseGroup.getType())) {
						if (group.getSubId().equals(courseGroup.getSubId())) {
							group.setSelected(true);
						} else {
							group.setSelected(false);
						}
					} else {
						group.setSelected(true);
					}
				} else {
					group.setSelected(false);
				}
			}
			adapter.setData(courseGroups);
		}
	}

	/**
	 * @Description 显示小组弹出框
	 */
	private void showMillPopup() {
		// Works as a toggle: a new list is built and shown when none exists, otherwise the
		// existing one is dismissed.
		if (millPopup == null) {
			View layout = LayoutInflater.from(this).inflate(
					R.layout.user_stand_popupwindow, null);

			RelativeLayout rlRoot = (RelativeLayout) layout
					.findViewById(R.id.rl_mill_pop);
			rlRoot.setOnClickListener(this);

			ListView listView = (ListView) layout
					.findViewById(R.id.lv_workshops);
			// A new adapter is made each time the popup is built, so selectGroup redraws only the
			// list currently shown.
			adapter = new WorkshopAdapter(courseGroups, context);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
										int position, long arg3) {

					CourseGroup courseGroup = courseGroups.get(position);
					selectGroup(courseGroup);
					// Tapping the group already shown only closes the list; any other group
					// becomes selectedGroup and the page reloads.
					if (courseGroup != null
							&& courseGroup.getId().equals(
							selectedGroup.getId())
							&& courseGroup.getSubId().equals(
							selectedGroup.getSubId())) {
						millPopup.dismiss();
						millPopup = null;
					} else {
						millPopup.dismiss();
						millPopup = null;
						selectedGroup = courseGroup;
						loadLearningPage();
					}
				}
			});
			// Full-size and not focusable, so the back key still reaches the activity, where
			// dispatchKeyEvent closes the popup.
			millPopup = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, false);
			layout.setVisibility(View.VISIBLE);
			millPopup.setContentView(layout);
			// Restores the expand arrow whenever the list closes, whatever path closed it.
			millPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					titleTextView
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.nav_open), null);
				}

			});
			millPopup.showAsDropDown(titleLayout, 0, 0);
		} else {
			dismissMillPopup();
		}
	}

	/**
	 * @Description 关闭小组弹出框
	 */
	private void dismissMillPopup() {
		// Acts only on a showing popup and then drops the reference.
		if (millPopup != null && millPopup.isShowing()) {
			millPopup.dismiss();
			millPopup = null;
		}
	}

	/**
	 * @Description 显示选择学习组弹出框
	 */
	private void showGroupPopup() {
		// Works as a toggle like showMillPopup, anchored below the title area with no offset.
		if (groupPopup == null) {
			View layout = LayoutInflater.from(this).inflate(
					R.layout.learning_group_pop, null);

			TextView learn_student_tview = (TextView) layout
					.findViewById(R.id.learn_student_tview);
			learn_student_tview.setOnClickListener(this);
			RelativeLayout rlRoot = (RelativeLayout) layout
					.findViewById(R.id.rl_notice_pop);

			TextView learn_mill_tview = (TextView) layout
					.findViewById(R.id.learn_mill_tview);
			learn_mill_tview.setOnClickListener(this);
			rlRoot.setOnClickListener(this);
			groupPopup = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, false);
			layout.setVisibility(View.VISIBLE);
			groupPopup.setContentView(layout);
			groupPopup.showAsDropDown(titleLayout, 0, 0);
		} else {
			dismissGroupPopup();
		}
	}

	/**
	 * @Description 关闭学习组弹出框
	 */
	private void dismissGroupPopup() {
		if (groupPopup != null && groupPopup.isShowing()) {
			groupPopup.dismiss();
			groupPopup = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Open popups are dismissed so their windows do not outlive the activity.
		if (millPopup != null) {
			millPopup.dismiss();
		}
		if (groupPopup != null) {
			groupPopup.dismiss();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press is handled, so holding the key closes one
		// layer at a time; the event is consumed in every case.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (millPopup != null && millPopup.isShowing()) {
				millPopup.dismiss();
				millPopup = null;
				return true;
			}
			if (groupPopup != null && groupPopup.isShowing()) {
				groupPopup.dismiss();
				groupPopup = null;
				return true;
			}
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * @Description 获取小组列表后默认选中第一个并加载页面
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Loads the groups for the current user, marks only the first as selected, makes it
			// selectedGroup and reloads the page.
			case 1:
				courseGroups = CourseGroupLoader.loadGroups(AppConfig.getUserId());
				for (int i = 0; i < courseGroups.size(); i++) {
					if (i == 0) {
						courseGroups.get(i).setSelected(true);
					} else {
						courseGroups.get(i).setSelected(false);
					}
				}
				if (courseGroups != null && courseGroups.size() > 0) {
					selectedGroup = courseGroups.get(0);
					loadLearningPage();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @Description：加载
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true without loading anything keeps the WebView on the statistics page for
			// every in-page navigation.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The indicator is hidden before the error layout shows, and the retry on that layout
			// rebuilds and reloads the URL.
			hideLoading();
			showLoadError();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs for every finished page, including one that failed, so the indicator never
			// stays visible.
			hideLoading();
		};
	};
}
