/*
 * PhotoView that animates between a thumbnail's screen rectangle and its own laid-out bounds using
 * the view's property animator. setOriginalInfo must be called first. transformIn then starts the
 * view shrunk onto the thumbnail and grows it to full size, and transformOut shrinks it back onto
 * the thumbnail. Either call waits for the first layout if the view has no size yet, and when the
 * animation ends the listener receives which transform finished.
 */
package com.obdera.baseui.picture.imagewidget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import com.obdera.baseui.picture.imagewidget.PhotoView;

/**
 * 从缩略图位置放大进入(transformIn)、缩小回缩略图位置退出(transformOut)的PhotoView
 */
public class SmoothPhoto extends PhotoView {

	public static final int STATE_TRANSFORM_IN = 1;
	public static final int STATE_TRANSFORM_OUT = 2;

	private static final int DURATION = 300;

	/** 变换结束的回调, transformStatus为STATE_TRANSFORM_IN或STATE_TRANSFORM_OUT */
	public interface OnTransformListener {
		void onTransform(int transformStatus);
	}

	private int originalX;
	private int originalY;
	private int originalWidth;
	private int originalHeight;
	private OnTransformListener transformListener;

	public SmoothPhoto(Context context) {
		super(context);
	}

	/** 缩略图在屏幕上的位置和大小 */
	public void setOriginalInfo(int x, int y, int width, int height) {
		originalX = x;
		originalY = y;
		originalWidth = width;
		originalHeight = height;
	}

	public void setOntransformListener(OnTransformListener listener) {
		transformListener = listener;
	}

	public void transformIn() {
		transform(STATE_TRANSFORM_IN);
	}

	public void transformOut() {
		transform(STATE_TRANSFORM_OUT);
	}

	/** 不播放动画, 直接处于放大后的状态 */
	public void endTransfinish() {
		// Cancels any running transform and jumps straight to identity scale and zero translation.
		animate().cancel();
		setScaleX(1f);
		setScaleY(1f);
		setTranslationX(0f);
		setTranslationY(0f);
	}

	private void transform(final int state) {
		// Without a size, the scale ratios would divide by zero; the one-shot layout listener
		// removes itself and retries once the view has been measured.
		if (getWidth() == 0 || getHeight() == 0) {
			// 尚未布局: 布局完成后再开始
			addOnLayoutChangeListener(new OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {
					removeOnLayoutChangeListener(this);
					transform(state);
				}
			});
			return;
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		// Ratio that maps the view onto the thumbnail, so a thumbnail 100 wide on a 400 wide view
		// gives 0.25; an unknown thumbnail size gives 0, which collapses the view.
		float scaleX = originalWidth > 0 ? (float) originalWidth / getWidth() : 0f;
		float scaleY = originalHeight > 0 ? (float) originalHeight / getHeight() : 0f;
		// The on-screen location already includes the current translation, so that translation is
		// added back to get an absolute target offset.
		float translationX = originalX - location[0] + getTranslationX();
		float translationY = originalY - location[1] + getTranslationY();
		// A top-left pivot makes the scale and translation line up with the thumbnail's top-left
		// corner.
		setPivotX(0f);
		setPivotY(0f);
		// For transformIn, the view jumps to the thumbnail state first and animates to identity;
		// for transformOut, it animates from wherever it is now to the thumbnail.
		if (state == STATE_TRANSFORM_IN) {
			setScaleX(scaleX);
			setScaleY(scaleY);
			setTranslationX(translationX);
			setTranslationY(translationY);
			scaleX = 1f;
			scaleY = 1f;
			translationX = 0f;
			translationY = 0f;
		}
		animate().scaleX(scaleX).scaleY(scaleY).translationX(translationX).translationY(translationY)
				.setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Clears the listener so later animations on the same animator do not fire
						// this callback again.
						animate().setListener(null);
						if (transformListener != null) {
							transformListener.onTransform(state);
						}
					}
				}).start();
	}
}
