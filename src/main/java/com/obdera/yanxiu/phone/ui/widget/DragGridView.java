/*
 * GridView whose items can be reordered by press-and-hold dragging. dispatchTouchEvent records the
 * pressed item, snapshots it as a bitmap and schedules DragStartTask after DRAG_RESPONSE_MS;
 * moving off the item or lifting the finger cancels that. While a drag runs, onTouchEvent moves a
 * translucent copy in a separate window and swaps with whatever item lies under the finger through
 * OnChangeListener. It also posts AutoScrollTask on each move. Both task classes receive this
 * view, and the fields they share are package-private.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * 可长按拖动交换位置的GridView: 长按一项后拖动, 经过别的项时交换, 拖近上下边缘时自动滚动。
 */
public class DragGridView extends GridView {

	/** 长按多久开始拖动 (毫秒) */
	private static final long DRAG_RESPONSE_MS = 1000;

	boolean isDrag = false;
	int mDownX;
	int mDownY;
	int moveX;
	int moveY;
	int mDragPosition = AdapterView.INVALID_POSITION;
	View mStartDragItemView;
	Bitmap mDragBitmap;
	Vibrator mVibrator;
	/** 拖到此高度以下时向下滚动 */
	int mUpScrollBorder;
	/** 拖到此高度以上时向上滚动 */
	int mDownScrollBorder;
	/**
	 * Created on the constructing thread's looper, so the delayed start and scroll tasks run on
	 * that thread.
	 */
	Handler mHandler = new Handler();
	Runnable mScrollRunnable = new AutoScrollTask(this);
	private Runnable mLongClickRunnable = new DragStartTask(this);

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowLayoutParams;
	private ImageView mDragImageView;
	/** 按下点相对于该项左上角的偏移 */
	private int mPoint2ItemLeft;
	private int mPoint2ItemTop;
	/** 本视图在屏幕上的位置 */
	private int mOffset2Left;
	private int mOffset2Top;
	private OnChangeListener onChangeListener;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			mDragPosition = pointToPosition(mDownX, mDownY);
			if (mDragPosition == AdapterView.INVALID_POSITION) {
				// A touch on empty space skips drag setup entirely and goes straight to the
				// GridView.
				return super.dispatchTouchEvent(ev);
			}
			mHandler.postDelayed(mLongClickRunnable, DRAG_RESPONSE_MS);
			mStartDragItemView = getChildAt(mDragPosition - getFirstVisiblePosition());
			// Offset of the finger inside the item; it is subtracted later so the floating copy
			// stays where it was grabbed.
			mPoint2ItemTop = mDownY - mStartDragItemView.getTop();
			mPoint2ItemLeft = mDownX - mStartDragItemView.getLeft();
			int[] location = new int[2];
			getLocationOnScreen(location);
			mOffset2Left = location[0];
			mOffset2Top = location[1];
			// The borders are a quarter and three quarters of the view height, fixed at press
			// time.
			mDownScrollBorder = getHeight() / 4;
			mUpScrollBorder = getHeight() * 3 / 4;
			mStartDragItemView.setDrawingCacheEnabled(true);
			Bitmap cache = mStartDragItemView.getDrawingCache();
			// The cache is copied because destroyDrawingCache on the next line frees the original.
			mDragBitmap = cache == null ? null : Bitmap.createBitmap(cache);
			mStartDragItemView.destroyDrawingCache();
			break;
		case MotionEvent.ACTION_MOVE:
			// 按下后移出该项则不再开始拖动
			if (!isDrag && mStartDragItemView != null && !isTouchInItem(mStartDragItemView, (int) ev.getX(), (int) ev.getY())) {
				mHandler.removeCallbacks(mLongClickRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mLongClickRunnable);
			mHandler.removeCallbacks(mScrollRunnable);
			break;
		}
		// Every event still reaches the normal GridView handling, so taps and scrolling keep
		// working unless onTouchEvent takes over during a drag.
		return super.dispatchTouchEvent(ev);
	}

	private boolean isTouchInItem(View itemView, int x, int y) {
		return x >= itemView.getLeft() && x <= itemView.getRight() && y >= itemView.getTop()
				&& y <= itemView.getBottom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isDrag && mDragImageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				onDragItem(moveX, moveY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onStopDrag();
				isDrag = false;
				break;
			}
			// While dragging, all move, up and cancel events are consumed here instead of
			// scrolling the grid.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 创建拖动的镜像, 放在按下的位置
	 */
	void createDragImage(Bitmap bitmap, int downX, int downY) {
		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
		mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Window x and y are the item's top-left on screen. Example: with the grid at screen (0,
		// 300) and the finger at (150, 120) inside an item at (100, 100), the offset (50, 20)
		// gives window position (100, 400).
		mWindowLayoutParams.x = downX - mPoint2ItemLeft + mOffset2Left;
		mWindowLayoutParams.y = downY - mPoint2ItemTop + mOffset2Top;
		mWindowLayoutParams.alpha = 0.55f;
		mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window is not touchable, so touches keep going to the grid beneath the floating
		// copy.
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		mDragImageView = new ImageView(getContext());
		mDragImageView.setImageBitmap(bitmap);
		mWindowManager.addView(mDragImageView, mWindowLayoutParams);
	}

	private void removeDragImage() {
		if (mDragImageView != null) {
			mWindowManager.removeView(mDragImageView);
			mDragImageView = null;
		}
	}

	private void onDragItem(int moveX, int moveY) {
		mWindowLayoutParams.x = moveX - mPoint2ItemLeft + mOffset2Left;
		mWindowLayoutParams.y = moveY - mPoint2ItemTop + mOffset2Top;
		mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
		onSwapItem(moveX, moveY);
		// Posting on each move keeps the auto-scroll task running while the finger moves.
		mHandler.post(mScrollRunnable);
	}

	/**
	 * 拖到另一项上时与之交换
	 */
	void onSwapItem(int moveX, int moveY) {
		int tempPosition = pointToPosition(moveX, moveY);
		if (tempPosition != mDragPosition && tempPosition != AdapterView.INVALID_POSITION) {
			if (onChangeListener != null) {
				// The listener hears of the swap before visibility changes; the target cell
				// becomes INVISIBLE as the placeholder, and the old cell is shown again.
				onChangeListener.onChange(mDragPosition, tempPosition);
			}
			View from = getChildAt(mDragPosition - getFirstVisiblePosition());
			View to = getChildAt(tempPosition - getFirstVisiblePosition());
			if (from != null) {
				from.setVisibility(View.VISIBLE);
			}
			if (to != null) {
				to.setVisibility(View.INVISIBLE);
			}
			// Later moves compare against the new position, so passing over several items swaps
			// them one at a time.
			mDragPosition = tempPosition;
		}
	}

	private void onStopDrag() {
		// Restores whatever cell held the placeholder, then removes the floating window.
		View view = getChildAt(mDragPosition - getFirstVisiblePosition());
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		removeDragImage();
	}

	/**
	 * 两项交换位置时回调, 由使用者交换数据并刷新适配器
	 */
	public interface OnChangeListener {
		void onChange(int from, int to);
	}
}
