/*
 * Overlay with three panels taken from an inflated layout: loading, load failed and no network.
 * Each show method makes one panel visible and hides the other two, and dismissLoading hides all
 * three. The two retry hooks attach click listeners to buttons inside the failure panels. The
 * panel fields stay null until initViews has run, so the show methods depend on it running first.
 */
package com.obdera.yanxiu.message.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.ui.widget.BaseRelative;

public class LoadingView extends BaseRelative {

	private View view;
	private LinearLayout class_loadding;
	private LinearLayout class_loadFail;
	private LinearLayout class_isnot_net;
	protected TextView class_no_task;
	protected TextView class_net_reTry;
	protected TextView class_text_loading;

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initUiParams() {
		super.initUiParams();
		setUiParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.CENTER_IN_PARENT);
	}

	@Override
	protected void initViews(Context context) {
		view = View.inflate(context, R.layout.no_network_loading_dialog, null);
		// params is the inherited layout-params field; initUiParams asks for full width, content
		// height and centering in the parent.
		view.setLayoutParams(params);
		this.addView(view);
		findViews();
	}

	private void findViews() {
		class_loadding = (LinearLayout) findViewById(R.id.class_loadding);
		class_loadFail = (LinearLayout) findViewById(R.id.class_loadFail);
		// The no-network retry is bound to R.id.retry and the load-failed retry to
		// R.id.class_loadFail_reTry. tryLoading uses the first, while tryTaskLoading and
		// isShowRetryButton use the second.
		class_net_reTry = (TextView) findViewById(R.id.retry);
		class_isnot_net = (LinearLayout) findViewById(R.id.class_isnot_net);
		class_text_loading = (TextView) findViewById(R.id.class_text_loading);
		class_no_task = (TextView) findViewById(R.id.class_loadFail_reTry);
	}

	/** 显示加载界面 */
	public void showLoading() {
		visble(class_loadding);
		gone(class_loadFail, class_isnot_net);
	}

	/** 显示加载界面,可显示自定义文字 */
	public void showLoading(String text) {
		visble(class_loadding);
		gone(class_loadFail, class_isnot_net);
		// The custom text stays on the view, so a later call to showLoading() without text keeps
		// showing it.
		setText(class_text_loading, text);
	}

	/** 隐藏 */
	public void dismissLoading() {
		gone(class_loadding, class_loadFail, class_isnot_net);
	}

	/** 显示加载失败页面 */
	public void showLoadingFail() {
		gone(class_loadding, class_isnot_net);
		visble(class_loadFail);
	}

	/** 显示网络异常页面 */
	public void showNetFail() {
		gone(class_loadFail, class_loadding);
		visble(class_isnot_net);
	}

	public void tryLoading(OnClickListener listener) {
		class_net_reTry.setOnClickListener(listener);
	}
	public void tryTaskLoading(OnClickListener listener) {
		class_no_task.setOnClickListener(listener);
	}

	/** 加载失败页面是否显示重试按钮 */
	public void isShowRetryButton(boolean show) {
		// Only the load-failed panel's retry button is toggled; the no-network retry button is not
		// affected.
		class_no_task.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
