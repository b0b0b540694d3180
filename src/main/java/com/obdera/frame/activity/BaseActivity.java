/*
 * Base Activity that registers itself with the application's activity stack and runs a fixed
 * series of empty hook methods in onCreate and onDestroy, so subclasses override only the steps
 * they use. Several hooks are adjacent steps with no code between them and differ only in their
 * order. Lifecycle debug logging is a switch shared by all activities.
 */
package com.obdera.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.obdera.frame.log.DebugMode;

/**
 * Activity基类。onCreate依次调用: 布局、参数、数据、控件、监听、填充/加载; onDestroy中释放资源。
 * 子类只实现用到的环节。
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/** 调试模式下记录Activity生命周期 */
	private static boolean debugMode = false;

	/**
	 * Set to this in onCreate and null until then.
	 */
	public Context context;
	public Activity activity;
	/** 日志和网络请求使用的标记 */
	public String tag = getClass().getSimpleName();
	/** 子类创建，供工作线程通知界面 */
	public Handler handler;

	public static void onDebugModeEnabled() {
		debugMode = true;
	}

	public static void onDebugModeDisabled() {
		debugMode = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		// Registered before the hooks run, so a hook that finishes the activity leaves it in the
		// stack until onDestroy.
		BaseApplication.getInstance().getActivityStack().addActivity(this);
		if (debugMode) {
			DebugMode.log("BaseActivity", tag + " onCreate");
		}
		// 布局
		setLayout();
		initLayout();
		setContentLayout();
		initContentView();
		// 参数
		readIntentExtras();
		// 数据
		initData();
		// 控件
		findViews();
		initViews();
		initView();
		// 监听
		setListeners();
		initListeners();
		bindListeners();
		initListener();
		// 填充、加载
		initValues();
		initContent();
		onPostInit();
		showData();
		// Runs last, after views and listeners are set up, so loaded results can be shown
		// directly.
		loadData();
	}

	@Override
	protected void onDestroy() {
		// The release hooks and request cancelling run before the activity leaves the stack and
		// before super.onDestroy.
		release();
		releaseResources();
		cancelRequests();
		BaseApplication.getInstance().getActivityStack().removeActivity(this);
		if (debugMode) {
			DebugMode.log("BaseActivity", tag + " onDestroy");
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	protected void setLayout() {
	}

	protected void initLayout() {
	}

	protected void setContentLayout() {
	}

	protected void initContentView() {
	}

	protected void readIntentExtras() {
	}

	protected void initData() {
	}

	protected void findViews() {
	}

	protected void initViews() {
	}

	protected void initView() {
	}

	protected void setListeners() {
	}

	protected void initListeners() {
	}

	protected void bindListeners() {
	}

	protected void initListener() {
	}

	protected void initValues() {
	}

	protected void initContent() {
	}

	protected void onPostInit() {
	}

	protected void showData() {
	}

	protected void loadData() {
	}

	protected void release() {
	}

	protected void releaseResources() {
	}

	protected void cancelRequests() {
	}
}
