/*
 * Horizontal loading indicator made of a spinning image followed by a white text label, inside a
 * padded and centred container. The base constructor's initViews hook builds it in the order root,
 * image, message, which places the image to the left of the text. The view starts hidden because
 * initRoot calls onFinish. Callers show it with onLoading and hide it with onFinish, and can
 * change the label text or colour once construction has finished.
 */
package com.obdera.startup.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.R;

public class LoadingView extends BaseLinearLayout {

	/**
	 * Assigned inside initViews during the base constructor; giving these fields initial values in
	 * their declarations would overwrite the views afterwards.
	 */
	ImageView image;
	TextView message;

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initViews(Context context) {
		initRoot();
		initImage(context);
		initMessage(context);
	}

	private void initRoot() {
		// Hidden from the start, so the indicator appears only after onLoading.
		onFinish();
		this.setOrientation(LinearLayout.HORIZONTAL);
		// One scaled size is used for all four paddings; with scaleX 2, 15 gives 30 px on each
		// side.
		int imageRoundSize = getIntForScalX(15);
		this.setPadding(imageRoundSize, imageRoundSize, imageRoundSize,
				imageRoundSize);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		this.setLayoutParams(layoutParams);
	}

	private void initImage(Context context) {
		image = new ImageView(context);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.leftMargin = getIntForScalX(8);
		image.setBackgroundResource(R.drawable.dialog_loading);
		image.setLayoutParams(layoutParams);
		Animation roate = AnimationUtils.loadAnimation(context,
				R.anim.tutorail_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator makes the rotation turn at constant speed, with no easing at the
		// start or end of each cycle.
		roate.setInterpolator(lin);
		image.setVisibility(View.VISIBLE);
		image.startAnimation(roate);
		addView(image);
	}

	private void initMessage(Context context) {
		message = new TextView(context);
		message.setTextColor(Color.WHITE);
		message.setText("正在加载数据...");
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.setMargins(getIntForScalX(15), getIntForScalX(15),
				getIntForScalX(15), getIntForScalX(15));
		message.setLayoutParams(layoutParams);
		addView(message);
	}

	/**
	 * Valid only after construction, because message is created in initViews.
	 */
	public void setMessage(CharSequence text) {
		message.setText(text);
	}

	public void setTextColor(int color) {
		message.setTextColor(color);
	}

	public void onLoading() {
		this.setVisibility(View.VISIBLE);
	}

	public void onFinish() {
		this.setVisibility(View.GONE);
	}
}
