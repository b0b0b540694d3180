/*
 * Splash Activity base that runs its setup steps in onCreate, then calls onSplashFinish on the
 * main thread after a fixed delay, unless the activity is destroyed first.
 */
package com.obdera.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * 启动页基类。依次调用initLayout、init、findViews、addListeners、initHandler，
 * 停留片刻后调用onSplashFinish; onDestroy中调用release。
 */
public abstract class BaseSplashActivity extends Activity {

	/** 启动页停留时间(毫秒) */
	private static final long SPLASH_DELAY = 1500;

	public Context context;
	/** 启动页发出的网络请求的标记 */
	protected String requestTag;

	/**
	 * Created with the Activity on the main thread, so finishTask runs on the main looper.
	 */
	private final Handler splashHandler = new Handler();
	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			onSplashFinish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		init();
		findViews();
		addListeners();
		initHandler();
		splashHandler.postDelayed(finishTask, SPLASH_DELAY);
	}

	protected abstract void initLayout();

	protected void init() {
		// Overrides must call super, or context and requestTag stay null.
		context = this;
		requestTag = getClass().getSimpleName();
	}

	protected abstract void findViews();

	protected abstract void addListeners();

	protected abstract void initHandler();

	protected abstract void onSplashFinish();

	protected void release() {
		// Cancels a pending onSplashFinish; overrides must call super to keep this behaviour.
		splashHandler.removeCallbacks(finishTask);
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}
}
