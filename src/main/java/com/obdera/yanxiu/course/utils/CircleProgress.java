/*
 * Draws a ring in three passes from the top: a full background circle, then the sub arc, then the
 * main arc over it. The setters clamp into 0..mMaxProgress and redraw, and the nested state class
 * tracks the timed advance of the main value.
 */
package com.obdera.yanxiu.course.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：底环上画副进度和主进度两段弧，进度范围 0..mMaxProgress。
 */
public class CircleProgress extends View {

	int mMaxProgress = 100;
	private int mainProgress;
	private int subProgress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgress(Context context) {
		super(context);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMainProgress(int progress) {
		// Example: with mMaxProgress at 100, 150 becomes 100 and -5 becomes 0.
		mainProgress = Math.max(0, Math.min(progress, mMaxProgress));
		invalidate();
	}

	public void setSubProgress(int progress) {
		subProgress = Math.max(0, Math.min(progress, mMaxProgress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a twelfth of the shorter side, but at least 2px, and the oval is inset by
		// it; example: a 120px view gets a 10px stroke.
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#D8D8D8"));
		canvas.drawArc(oval, -90, 360, false, paint);
		paint.setColor(Color.parseColor("#9FD4F5"));
		canvas.drawArc(oval, -90, 360f * subProgress / mMaxProgress, false, paint);
		paint.setColor(Color.parseColor("#008FE8"));
		// Drawn last, so the main arc covers the sub arc wherever they overlap.
		canvas.drawArc(oval, -90, 360f * mainProgress / mMaxProgress, false, paint);
	}

	/**
	 * 主进度按计时逐步前进的状态；到达最大值时结束。
	 */
	static class CircleProgressState {
		final CircleProgress progressView;
		boolean isRunning;
		float currentProgress;
		long lastUpdateTime;

		CircleProgressState(CircleProgress progressView) {
			this.progressView = progressView;
		}

		void complete() {
			isRunning = false;
			// Sets the full value directly, whatever value it held before.
			currentProgress = progressView.mMaxProgress;
		}
	}
}
