/*
 * A RelativeLayout that inflates the player_buffer layout as its single child and keeps that
 * layout's image view so a rotation can be started on it later. All three constructors store the
 * context and then run the same inflation, so the image is ready before loadingRotate can be
 * called.
 */
package com.obdera.yanxiu.course.player.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.util.RotateAnimator;

/**
 * 播放器状态
 */
public class Buffer extends RelativeLayout {

	private ImageView imageView;
	private Context context;

	public Buffer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public Buffer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public Buffer(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		// The layout is inflated with a null parent, so it gets explicit WRAP_CONTENT params
		// before it is added to this layout.
		View view = View.inflate(context, R.layout.player_buffer, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		imageView = (ImageView) view.findViewById(R.id.imageView1);
		this.addView(view);
	}

	/** 加载动画 */
	public void loadingRotate() {
		// Rotates the image found in initView, so the player_buffer layout must contain
		// imageView1.
		RotateAnimator.startPlayerRotate(context, imageView);
	}
}
