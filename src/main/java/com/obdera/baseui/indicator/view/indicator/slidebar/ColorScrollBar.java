/*
 * Paints a solid anti-aliased rectangle between two x positions supplied by the indicator, placed
 * at the top, middle or bottom of the given view height.
 */
package com.obdera.baseui.indicator.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 选中标签下(或上、中)的纯色滑块
 */
public class ColorScrollBar {

	public static final int GRAVITY_TOP = 0;
	public static final int GRAVITY_CENTER = 1;
	public static final int GRAVITY_BOTTOM = 2;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int gravity;
	private int width;
	private int height;

	/**
	 * @param gravity GRAVITY_TOP、GRAVITY_CENTER或GRAVITY_BOTTOM
	 */
	public ColorScrollBar(Context context, int color, int gravity) {
		paint.setColor(color);
		this.gravity = gravity;
		// Default thickness is 2 dp rounded to whole pixels, for example 6 px at density 3.
		this.height = Math.round(2 * context.getResources().getDisplayMetrics().density);
	}

	/** 滑块宽度(像素), 不超过标签宽度; 0为与标签同宽 */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** 在left、right之间的标签处绘制, viewHeight为指示器高度 */
	public void draw(Canvas canvas, int left, int right, int viewHeight) {
		// A width of 0 or less, or one larger than the span, makes the bar as wide as the span;
		// the bar is then centred, so span 100..300 with width 80 gives 160..240.
		int barWidth = width <= 0 ? right - left : Math.min(width, right - left);
		int barLeft = left + (right - left - barWidth) / 2;
		int top;
		if (gravity == GRAVITY_TOP) {
			top = 0;
		} else if (gravity == GRAVITY_CENTER) {
			top = (viewHeight - height) / 2;
		} else {
			top = viewHeight - height;
		}
		canvas.drawRect(barLeft, top, barLeft + barWidth, top + height, paint);
	}
}
