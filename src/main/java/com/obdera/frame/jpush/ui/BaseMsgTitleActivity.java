/*
 * Hosts a screen under a fixed title bar. onCreate installs the title layout itself, and every
 * setContentView overload a subclass calls then adds the subclass view into the container below
 * the bar instead of replacing the window content. The bar's left button finishes the activity.
 * Subclasses get two busy indicators: an in-layout progress layer that can be toggled from any
 * thread, and a single modal ProgressDialog held in mLoadingDialog.
 */
package com.obdera.frame.jpush.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.obdera.ResourceIds;

public class BaseMsgTitleActivity extends FragmentActivity {
	protected MsgTitleBarView	titleBar;
	private FrameLayout			container;
	private ProgressDialog     mLoadingDialog;
	View layerProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content is set, so this call comes
		// before super.setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// super is used here to bypass the overrides below, and those overrides need container to
		// exist, so subclasses must call super.onCreate before their own setContentView.
		super.setContentView(ResourceIds.LayoutIds.jpush_msg_title);
		titleBar = (MsgTitleBarView) findViewById(ResourceIds.ViewIds.title_bar);
		container = (FrameLayout) findViewById(ResourceIds.ViewIds.container);
		layerProgress =  findViewById(ResourceIds.ViewIds.layerProgress);
		titleBar.setLeftOnClickListener(leftBtnOnClickListener);
	}

	@Override
	public void setContentView(int layoutResID) {
		// No parent is passed, so layout_ attributes on the inflated root are not applied; each
		// call adds another child rather than replacing the previous one.
		View view = View.inflate(this, layoutResID, null);
		if (view == null) {
			throw new RuntimeException("setContentView param is null");
		}
		container.addView(view);
	}

	@Override
	public void setContentView(View view) {
		if (view == null) {
			throw new RuntimeException("setContentView param is null");
		}
		container.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (view == null) {
			throw new RuntimeException("setContentView param is null");
		}
		container.addView(view, params);
	}

	private View.OnClickListener	leftBtnOnClickListener	= new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													finish();
												}
											};
											
	
	/**
	 * 显示加载进度条
	 */
	protected void showLoadingProgress() {
		// The change is posted to the UI thread so that background work may call this method.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				layerProgress.setVisibility(View.VISIBLE);
			}
		});
	}

	protected void hideLoadingProgress() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				layerProgress.setVisibility(View.GONE);
				
			}
		});
	}
	
	protected void setTitle(String title){
		titleBar.setTitle(title);
		
	}
	
	/**
	 * 取消进度加载框
	 */
	protected void hideLoadingDialog() {

		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
	}
	/**
	 * 显示加载指示器
	 */
	protected void showLoadingDialog(String text) {
		// Any earlier dialog is cancelled first so that at most one is ever referenced; the new
		// dialog cannot be dismissed by the user and stays until hideLoadingDialog is called.
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
		mLoadingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		mLoadingDialog.setMessage(text);
		mLoadingDialog.setIndeterminate(true);
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();

	}
}
