/*
 * Builds a failure panel in code: initViews creates a message text view that sits above a centered
 * retry button. The public setters change the text, images, colors, sizes and click handling,
 * while onErr and showRetryBtn toggle visibility. All of them touch the two views, so initViews
 * must have run before any of them is called.
 */
package com.obdera.yanxiu.course.data;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.ResUtil;
import com.obdera.startup.ui.BaseRelativeLayout;
import com.obdera.yanxiu.R;

/**
 * 加载失败，请重试
 */
public class LoadErrLayout extends BaseRelativeLayout {

	private TextView load_err;
	private Button btn_retry;

	/**
	 * This is the fixed view ID for the retry button. The message's ABOVE rule refers to it, so
	 * both must use this same value.
	 */
	private static final int ID_RETRY = 89;

	public LoadErrLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadErrLayout(Context context) {
		super(context);
	}

	private void initLoadText(Context context) {
		load_err = new TextView(context);
		load_err.setText("\u5f88\u62b1\u6b49,\u6570\u636e\u52a0\u8f7d\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
		load_err.setTextColor(Color.parseColor("#CCCCCC"));
		setLoadImage(R.drawable.load_err);
		LayoutParams params = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placing the text above the button works even though the button is added later, because
		// RelativeLayout resolves rules by ID at layout time.
		params.addRule(RelativeLayout.ABOVE, ID_RETRY);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		load_err.setCompoundDrawablePadding(getIntForScalX(15));
		load_err.setLayoutParams(params);
		addView(load_err);
	}

	private void initRetryButton(Context context) {
		LayoutParams rel = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The button is centered in the parent and the text hangs above it. This margin, scaled by
		// getIntForScalX, sets the gap between them.
		rel.topMargin = getIntForScalX(15);
		btn_retry = new Button(context);
		btn_retry.setText("\u91cd\u8bd5");
		btn_retry.setLayoutParams(rel);
		btn_retry.setBackgroundResource(R.drawable.course_personal_login_selector);
		btn_retry.setId(ID_RETRY);
		btn_retry.setTextColor(Color.WHITE);
		addView(btn_retry);
	}

	@Override
	protected void initViews(Context context) {
		initLoadText(context);
		initRetryButton(context);
	}

	/**
	 * 设置顶部图片
	 */
	public void setLoadImage(int resId) {
		load_err.setCompoundDrawablesWithIntrinsicBounds(null,
				ResUtil.getDrawable(resId), null, null);
	}

	/**
	 * 设置加载错误的文本内容
	 */
	public void setErrText(CharSequence cha) {
		load_err.setText(cha);
	}

	/**
	 * 设置重试按钮文字
	 */
	public void setRetryText(CharSequence text) {
		btn_retry.setText(text);
	}

	/**
	 * 根据resId设置加载错误的文本内容
	 */
	public void setErrText(int resId) {
		load_err.setText(ResUtil.getString(resId));
	}

	/**
	 * 根据resId设置重试按钮文字
	 */
	public void setRetryText(int resId) {
		btn_retry.setText(ResUtil.getString(resId));
	}

	/**
	 * 重试
	 */
	public void onRetry(OnClickListener listener) {
		btn_retry.setOnClickListener(listener);
	}

	/**
	 * 设置重试背景图（selector）
	 */
	public void setRetryImage(int resId) {
		btn_retry.setBackgroundResource(resId);
	}

	/**
	 * 设置加载错误文本颜色
	 */
	public void setErrTextcolor(int resId) {
		// The argument is passed straight to setTextColor, so it is used as a color value, not a
		// resource ID.
		load_err.setTextColor(resId);
	}

	/**
	 * 设置重试文本颜色
	 */
	public void setRetryTextcolor(int resId) {
		btn_retry.setTextColor(resId);
	}

	/**
	 * 设置重试文本颜色（selector）
	 */
	public void setRetryTextColorSelector(int resId) {
		// Reads a color state list from resources so the retry text color can change with the
		// button's pressed or other states.
		ColorStateList color = mContext.getResources().getColorStateList(resId);
		if (color != null) {
			btn_retry.setTextColor(color);
		}
	}

	/** 设置加载错误文本大小 */
	public void setErrTextSize(float sizeNumInPx) {
		// The value is multiplied by ResUtil.scale and divided by ResUtil.density before
		// setTextSize, which takes scaled pixels. For example, scale 1 and density 2 turn 30 into
		// 15.
		load_err.setTextSize(ResUtil.scale * sizeNumInPx
				/ ResUtil.density);
	}

	/** 设置重试文本大小 */
	public void setRetryTextSize(float sizeNumInPx) {
		btn_retry.setTextSize(ResUtil.scale * sizeNumInPx
				/ ResUtil.density);
	}

	/**
	 * 是否显示加载错误
	 */
	public void onErr(boolean isErr) {
		if (isErr) {
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}

	/**
	 * 是否显示重试控件
	 */
	public void showRetryBtn(boolean isRetry) {
		if (isRetry) {
			btn_retry.setVisibility(VISIBLE);
		} else {
			// INVISIBLE keeps the button's space, so the message stays where it was, above the
			// empty slot, whereas onErr uses GONE for the whole panel.
			btn_retry.setVisibility(INVISIBLE);
		}
	}
}
