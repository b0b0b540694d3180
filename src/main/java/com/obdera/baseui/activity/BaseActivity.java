package com.obdera.baseui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obdera.R;
import com.obdera.baseui.activity.config.ActivityToolbarConfig;
import com.obdera.baseui.activity.presenter.Presenter;
import com.obdera.baseui.activity.view.ActivityMenuConfig;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.baseui.activity.view.TitleBarStyle;
import com.obdera.framework.AppManager;

/**
 * Activity基类。setContentView把布局放进: 标题栏(可无) + 内容区, 内容区上叠放状态视图
 * (emptyView: 加载/无数据, loadingView: 加载/提示, errorView: 出错+重试)。
 * onCreate依次调用: 注册、布局、参数、数据、控件、监听、其他、填充/加载; onDestroy中释放。子类只实现用到的环节。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context mContext;
	protected Context context;
	protected Activity activity;
	protected String mTag = getClass().getSimpleName();
	protected String tag = mTag;
	protected String TAG = mTag;
	public Handler handler;

	/** 标题栏, getToolbarConfig()/createTitleBar()返回null时为null */
	protected TitleBar titleBar;
	/** getTitleBarStyle()/getTopBar()给出的状态视图, loadingHelper是同一个 */
	protected TitleBarStyle loadingView;
	protected TitleBarStyle loadingHelper;
	/** getMenuConfig()给出的状态视图, showLoading()/hideLoading()使用 */
	protected ActivityMenuConfig emptyView;
	/** 出错提示, 默认重试调用onNetReload() */
	protected TitleBarStyle errorView;
	protected ProgressDialog loadingDialog;
	protected Presenter presenter;

	private FrameLayout contentFrame;
	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		context = this;
		activity = this;
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(R.string.baseui_loading));
		loadingDialog.setCanceledOnTouchOutside(false);
		presenter = createPresenter();
		registerActivity();
		// 布局
		initLayout();
		initContentView();
		setContentLayout();
		setupLayout();
		setupContentView();
		setupContent();
		init();
		// 参数
		initExtra();
		initExtras();
		readIntentExtras();
		initIntentData();
		// 数据
		initVariables();
		initData();
		initState();
		onPrepareData();
		// 控件
		initTitleBar();
		findViews();
		bindViews();
		initView();
		initViews();
		afterViews();
		// 监听
		setListeners();
		initListener();
		initListeners();
		bindListeners();
		initObservers();
		// 其他
		initPresenter();
		initOthers();
		onAfterBind();
		afterInit();
		// 填充、加载
		onLoadStart();
		fillData();
		fillViews();
		refreshViews();
		refreshData();
		loadData();
		onAfterLoad();
	}

	@Override
	protected void onDestroy() {
		release();
		releaseRequest();
		releaseResources();
		cancelRequests();
		if (presenter != null) {
			presenter.release();
		}
		dismissLoadingDialog();
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, getContentFrame(), false));
	}

	@Override
	public void setContentView(View view) {
		FrameLayout frame = getContentFrame();
		if (contentView != null) {
			frame.removeView(contentView);
		}
		contentView = view;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		frame.addView(view, 0, params);
	}

	/** 第一次调用时搭好标题栏、内容区和状态视图 */
	private FrameLayout getContentFrame() {
		if (contentFrame != null) {
			return contentFrame;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = createTitleBar();
		if (titleBar != null) {
			root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.baseui_title_bar_height)));
			titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		contentFrame = new FrameLayout(this);
		root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		FrameLayout.LayoutParams full = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		emptyView = getStateHelper();
		if (emptyView != null) {
			contentFrame.addView(emptyView.getView(), full);
		}
		loadingView = getTopBar();
		loadingHelper = loadingView;
		if (loadingView != null) {
			contentFrame.addView(loadingView.getView(), full);
		}
		errorView = new TitleBarStyle(this);
		errorView.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorView.hide();
				onNetReload();
			}
		});
		contentFrame.addView(errorView, full);
		super.setContentView(root);
		return contentFrame;
	}

	@Override
	public void onClick(View v) {
	}

	// ---- 标题栏与状态视图的配置, 返回null表示不要 ----

	public ActivityToolbarConfig getToolbarConfig() {
		return new TitleBar(this);
	}

	public ActivityToolbarConfig getTitleBarHelper() {
		return getToolbarConfig();
	}

	public TitleBar createTitleBar() {
		ActivityToolbarConfig config = getTitleBarHelper();
		return config == null ? null : config.getTitleBar();
	}

	public TitleBarStyle getTitleBarStyle() {
		return new TitleBarStyle(this);
	}

	public TitleBarStyle getLoadingHelper() {
		return getTitleBarStyle();
	}

	public TitleBarStyle getTopBar() {
		return getLoadingHelper();
	}

	public ActivityMenuConfig getMenuConfig() {
		return new ActivityMenuConfig(this);
	}

	public ActivityMenuConfig getStateHelper() {
		return getMenuConfig();
	}

	public Presenter createPresenter() {
		return null;
	}

	// ---- 状态显示 ----

	/** 显示加载中(隐藏出错提示) */
	public void showLoading() {
		if (errorView != null) {
			errorView.hide();
		}
		if (emptyView != null) {
			emptyView.show();
		}
	}

	public void hideLoading() {
		if (emptyView != null) {
			emptyView.hide();
		}
	}

	public void showErrorView() {
		if (emptyView != null) {
			emptyView.hide();
		}
		errorView.setRetryVisible(true);
		errorView.showMessage(getString(R.string.baseui_load_error));
	}

	/**
	 * 显示加载失败(loadErr为true, 可重试)或无数据(false)
	 */
	public void showLoadError(boolean loadErr) {
		hideLoading();
		errorView.setRetryVisible(loadErr);
		errorView.showMessage(getString(loadErr ? R.string.baseui_load_error : R.string.baseui_no_data));
	}

	public void showLoadingDialog() {
		if (!isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	// ---- 生命周期各环节, 子类按需覆盖 ----

	protected void registerActivity() {
	}

	protected void initLayout() {
	}

	protected void initContentView() {
	}

	protected void setContentLayout() {
	}

	protected void setupLayout() {
	}

	protected void setupContentView() {
	}

	protected void setupContent() {
	}

	protected void init() {
	}

	protected void initExtra() {
	}

	protected void initExtras() {
	}

	protected void readIntentExtras() {
	}

	protected void initIntentData() {
	}

	protected void initVariables() {
	}

	protected void initData() {
	}

	protected void initState() {
	}

	protected void onPrepareData() {
	}

	protected void initTitleBar() {
	}

	protected void findViews() {
	}

	protected void bindViews() {
	}

	protected void initView() {
	}

	protected void initViews() {
	}

	protected void afterViews() {
	}

	protected void setListeners() {
	}

	protected void initListener() {
	}

	protected void initListeners() {
	}

	protected void bindListeners() {
	}

	protected void initObservers() {
	}

	protected void initPresenter() {
	}

	protected void initOthers() {
	}

	protected void onAfterBind() {
	}

	protected void afterInit() {
	}

	protected void onLoadStart() {
	}

	protected void fillData() {
	}

	protected void fillViews() {
	}

	protected void refreshViews() {
	}

	protected void refreshData() {
	}

	protected void loadData() {
	}

	protected void onAfterLoad() {
	}

	/** errorView的重试按钮: 重新加载 */
	protected void onNetReload() {
	}

	protected void release() {
	}

	protected void releaseRequest() {
	}

	protected void releaseResources() {
	}

	protected void cancelRequests() {
	}
}
