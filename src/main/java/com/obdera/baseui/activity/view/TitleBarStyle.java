package com.obdera.baseui.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.R;

/**
 * 覆盖在内容上的状态视图: 加载中(进度圈+文字) 或 提示信息(图标+文字+重试按钮)。
 * 初始隐藏; 显示时挡住下层内容的点击。
 */
public class TitleBarStyle extends FrameLayout {

	private ProgressBar progressBar;
	private ImageView iconView;
	private TextView messageView;
	private TextView retryButton;

	private boolean iconVisible = true;
	private boolean retryVisible = true;
	private boolean hasRetryListener;
	private boolean loading;

	public TitleBarStyle(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.baseui_state_view, this, true);
		progressBar = (ProgressBar) findViewById(R.id.baseui_state_progress);
		iconView = (ImageView) findViewById(R.id.baseui_state_icon);
		messageView = (TextView) findViewById(R.id.baseui_state_message);
		retryButton = (TextView) findViewById(R.id.baseui_state_retry);
		setClickable(true);
		setVisibility(View.GONE);
		applyMode();
	}

	public View getView() {
		return this;
	}

	/** 显示加载中 */
	public void show() {
		loading = true;
		messageView.setText(R.string.baseui_loading);
		applyMode();
		setVisibility(View.VISIBLE);
	}

	public void showView() {
		show();
	}

	public void setLoading(boolean loading) {
		if (loading) {
			show();
		} else {
			hide();
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void hideView() {
		hide();
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showView(boolean visible) {
		setVisible(visible);
	}

	/** 切换为提示信息并显示 */
	public void showMessage(String message) {
		setMessage(message);
		setVisibility(View.VISIBLE);
	}

	/** 切换为提示信息(不改变可见性) */
	public void setMessage(String message) {
		loading = false;
		messageView.setText(message);
		applyMode();
	}

	public void setErrorText(String text) {
		setMessage(text);
	}

	public void setErrText(String text) {
		setMessage(text);
	}

	/** 以提示信息方式显示或隐藏 */
	public void setErrorVisible(boolean visible) {
		loading = false;
		applyMode();
		setVisible(visible);
	}

	/** 网络错误时显示重试按钮 */
	public void setNetworkError(boolean networkError) {
		setRetryVisible(networkError);
	}

	public void hideIcon() {
		iconVisible = false;
		applyMode();
	}

	public void setRetryVisible(boolean visible) {
		retryVisible = visible;
		applyMode();
	}

	public void setShowRetry(boolean visible) {
		setRetryVisible(visible);
	}

	public void showRetry(boolean visible) {
		setRetryVisible(visible);
	}

	public void setRetryListener(View.OnClickListener listener) {
		retryButton.setOnClickListener(listener);
		hasRetryListener = listener != null;
		applyMode();
	}

	public void setRetryClickListener(View.OnClickListener listener) {
		setRetryListener(listener);
	}

	private void applyMode() {
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		iconView.setVisibility(!loading && iconVisible ? View.VISIBLE : View.GONE);
		messageView.setVisibility(loading || messageView.length() > 0 ? View.VISIBLE : View.GONE);
		retryButton.setVisibility(!loading && retryVisible && hasRetryListener ? View.VISIBLE : View.GONE);
	}
}
