/*
 * Shows a bitmap scaled to fit and centered inside the padded area, with a crop box on top that
 * can be dragged whole or resized from its corners, optionally at a fixed aspect ratio. Two
 * rectangles in view coordinates hold the state: imageRect is where the bitmap is drawn, and
 * cropRect is the selection, which moveBy and resizeTo keep inside imageRect. Changing the bitmap,
 * the view size or the ratio settings resets the selection. getCroppedImage maps cropRect back to
 * bitmap pixels.
 */
package com.obdera.yanxiu.phone.ui.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图像裁切控件：居中显示图片，其上有可拖动、可从四角缩放的裁切框，可固定宽高比。
 */
public class CropImageView extends View {

	/** 不显示辅助线 */
	public static final int GUIDELINES_OFF = 0;
	/** 触摸时显示辅助线 */
	public static final int GUIDELINES_ON_TOUCH = 1;
	/** 始终显示辅助线 */
	public static final int GUIDELINES_ON = 2;

	/**
	 * Touch modes chosen by hitTest on ACTION_DOWN and kept until the finger lifts.
	 */
	private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

	private Bitmap bitmap;
	private final RectF imageRect = new RectF();
	private final RectF cropRect = new RectF();
	private boolean fixedAspectRatio = false;
	private int aspectRatioX = 1;
	private int aspectRatioY = 1;
	private int guidelines = GUIDELINES_ON_TOUCH;

	private int touchMode = NONE;
	private float lastX, lastY;

	private final Paint overlayPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final float density;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		overlayPaint.setColor(Color.argb(0xb0, 0, 0, 0));
		borderPaint.setColor(Color.argb(0xaa, 0xff, 0xff, 0xff));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		guidelinePaint.setColor(Color.argb(0xaa, 0xff, 0xff, 0xff));
		guidelinePaint.setStrokeWidth(1);
		cornerPaint.setColor(Color.WHITE);
		cornerPaint.setStyle(Paint.Style.STROKE);
		cornerPaint.setStrokeWidth(4 * density);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		layoutImage();
		invalidate();
	}

	/**
	 * 按角度顺时针旋转图片（如照片的 EXIF 方向 90/180/270）
	 */
	public void rotateImage(int degrees) {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Rotating by 90 or 270 degrees swaps width and height, so the layout is redone and the
		// crop box starts over.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		layoutImage();
		invalidate();
	}

	public void setFixedAspectRatio(boolean fixed) {
		fixedAspectRatio = fixed;
		resetCropRect();
		invalidate();
	}

	public void setAspectRatio(int x, int y) {
		aspectRatioX = x;
		aspectRatioY = y;
		if (fixedAspectRatio) {
			resetCropRect();
			invalidate();
		}
	}

	/**
	 * 0 不显示辅助线，1 触摸时显示，2 始终显示
	 */
	public void setGuidelines(int guidelines) {
		this.guidelines = guidelines;
		invalidate();
	}

	/**
	 * 按裁切框截取原图中的对应区域
	 */
	public Bitmap getCroppedImage() {
		if (bitmap == null) {
			return null;
		}
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		int x, y, w, h;
		if (imageRect.width() <= 0 || imageRect.height() <= 0) {
			// 尚未布局：按宽高比取图片中央的最大区域
			RectF r = fitAspect(new RectF(0, 0, bw, bh), 1f);
			x = (int) r.left;
			y = (int) r.top;
			w = (int) r.width();
			h = (int) r.height();
		} else {
			// imageRect keeps the bitmap's aspect, so one factor serves both axes. Example: a
			// 2000x1000 bitmap drawn at 1000x500, with imageRect left 0 and top 150 and cropRect
			// (100,200)-(900,600), gives scale 2 and the source area x 200, y 100, 1600x800.
			float scale = bw / imageRect.width();
			x = Math.round((cropRect.left - imageRect.left) * scale);
			y = Math.round((cropRect.top - imageRect.top) * scale);
			w = Math.round(cropRect.width() * scale);
			h = Math.round(cropRect.height() * scale);
		}
		// Rounding can push the area past the bitmap edge; these clamps keep x and y inside the
		// bitmap and keep width and height at least 1 and no larger than what remains, as
		// createBitmap requires.
		x = Math.max(0, Math.min(x, bw - 1));
		y = Math.max(0, Math.min(y, bh - 1));
		w = Math.max(1, Math.min(w, bw - x));
		h = Math.max(1, Math.min(h, bh - y));
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	/** 图片居中等比缩放到控件内，并重置裁切框 */
	private void layoutImage() {
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || vw <= 0 || vh <= 0) {
			imageRect.setEmpty();
			cropRect.setEmpty();
			return;
		}
		// Fit-inside scale. Example: a 1000x800 view without padding and a 2000x1000 bitmap give
		// min(0.5, 0.8) = 0.5, so the image is 1000x500, with top 150 to center it vertically.
		float scale = Math.min((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight());
		float dw = bitmap.getWidth() * scale;
		float dh = bitmap.getHeight() * scale;
		float left = getPaddingLeft() + (vw - dw) / 2;
		float top = getPaddingTop() + (vh - dh) / 2;
		imageRect.set(left, top, left + dw, top + dh);
		resetCropRect();
	}

	private void resetCropRect() {
		if (imageRect.isEmpty()) {
			return;
		}
		// The new selection is 80% of the largest box in the image that respects the ratio; for a
		// 1000x500 image without a fixed ratio that is 800x400 at (100,200).
		cropRect.set(fitAspect(imageRect, 0.8f));
	}

	/** 在 bounds 中居中取一个（固定宽高比时按比例的）矩形，边长为最大可能值乘 factor */
	private RectF fitAspect(RectF bounds, float factor) {
		float w = bounds.width();
		float h = bounds.height();
		if (fixedAspectRatio) {
			float ratio = (float) aspectRatioX / aspectRatioY;
			// Bounds wider than the ratio lose width; otherwise height is cut. Example: a 1:1
			// ratio in 1000x500 bounds gives 500x500, and factor 0.8 makes it 400x400.
			if (w / h > ratio) {
				w = h * ratio;
			} else {
				h = w / ratio;
			}
		}
		w *= factor;
		h *= factor;
		float left = bounds.centerX() - w / 2;
		float top = bounds.centerY() - h / 2;
		return new RectF(left, top, left + w, top + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || imageRect.isEmpty()) {
			return;
		}
		canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
		// 裁切框外的遮罩
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, overlayPaint);
		canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, overlayPaint);
		canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, overlayPaint);
		canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, overlayPaint);
		if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && touchMode != NONE)) {
			float dx = cropRect.width() / 3;
			float dy = cropRect.height() / 3;
			for (int i = 1; i < 3; i++) {
				canvas.drawLine(cropRect.left + dx * i, cropRect.top, cropRect.left + dx * i, cropRect.bottom, guidelinePaint);
				canvas.drawLine(cropRect.left, cropRect.top + dy * i, cropRect.right, cropRect.top + dy * i, guidelinePaint);
			}
		}
		canvas.drawRect(cropRect, borderPaint);
		float c = 15 * density;
		// Each entry holds a corner point and the x and y directions that point into the box, so
		// both arms of every corner mark reach 15dp inward.
		float[][] corners = {{cropRect.left, cropRect.top, 1, 1}, {cropRect.right, cropRect.top, -1, 1},
				{cropRect.left, cropRect.bottom, 1, -1}, {cropRect.right, cropRect.bottom, -1, -1}};
		for (float[] p : corners) {
			canvas.drawLine(p[0], p[1], p[0] + c * p[2], p[1], cornerPaint);
			canvas.drawLine(p[0], p[1], p[0], p[1] + c * p[3], cornerPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || bitmap == null || imageRect.isEmpty()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchMode = hitTest(x, y);
				lastX = x;
				lastY = y;
				// Returning false when the touch misses both the box and its corners leaves the
				// gesture to other views.
				if (touchMode == NONE) {
					return false;
				}
				// Keeps a scrolling parent from taking over the gesture mid-drag; this is released
				// again on up or cancel.
				getParent().requestDisallowInterceptTouchEvent(true);
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == MOVE) {
					moveBy(x - lastX, y - lastY);
				} else if (touchMode != NONE) {
					resizeTo(x, y);
				}
				lastX = x;
				lastY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchMode = NONE;
				getParent().requestDisallowInterceptTouchEvent(false);
				invalidate();
				return true;
			default:
				return false;
		}
	}

	private int hitTest(float x, float y) {
		float r = 24 * density;
		// Corners are tested before the interior, so a touch within 24dp of a corner resizes even
		// when it also lies inside the box; near tests a square zone, not a circle.
		if (near(x, y, cropRect.left, cropRect.top, r)) return LEFT_TOP;
		if (near(x, y, cropRect.right, cropRect.top, r)) return RIGHT_TOP;
		if (near(x, y, cropRect.left, cropRect.bottom, r)) return LEFT_BOTTOM;
		if (near(x, y, cropRect.right, cropRect.bottom, r)) return RIGHT_BOTTOM;
		if (cropRect.contains(x, y)) return MOVE;
		return NONE;
	}

	private static boolean near(float x, float y, float px, float py, float r) {
		return Math.abs(x - px) <= r && Math.abs(y - py) <= r;
	}

	private void moveBy(float dx, float dy) {
		// Clamps the shift so no edge leaves imageRect. Example: with cropRect.left at 100 and
		// imageRect.left at 0, dx can go no lower than -100.
		dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
		dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
		cropRect.offset(dx, dy);
	}

	/** 拖动一个角缩放，对角保持不动 */
	private void resizeTo(float x, float y) {
		boolean left = touchMode == LEFT_TOP || touchMode == LEFT_BOTTOM;
		boolean top = touchMode == LEFT_TOP || touchMode == RIGHT_TOP;
		float anchorX = left ? cropRect.right : cropRect.left;
		float anchorY = top ? cropRect.bottom : cropRect.top;
		float min = 40 * density;
		// Room from the fixed corner to the image edge on the dragged side; width and height are
		// capped by it and raised to at least 40dp.
		float maxW = left ? anchorX - imageRect.left : imageRect.right - anchorX;
		float maxH = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
		float w = Math.max(min, Math.min(Math.abs(x - anchorX), maxW));
		float h = Math.max(min, Math.min(Math.abs(y - anchorY), maxH));
		if (fixedAspectRatio) {
			float ratio = (float) aspectRatioX / aspectRatioY;
			// Width leads and height follows the ratio: 16:9 with w 320 gives h 180; if that
			// exceeds the room, height is capped and width is recomputed from it.
			h = w / ratio;
			if (h > maxH) {
				h = maxH;
				w = h * ratio;
			}
		}
		// When the room is under 40dp, the minimum above can exceed it; these caps bring the box
		// back inside the image.
		w = Math.min(w, maxW);
		h = Math.min(h, maxH);
		cropRect.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
				left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
	}
}
