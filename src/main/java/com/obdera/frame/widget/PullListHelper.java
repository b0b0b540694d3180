/*
 * Builds a pull-to-refresh header and a pull-up-to-load footer, adds them to a ListView, and runs
 * them from that list's touch events. The owning view forwards onTouchEvent and computeScroll
 * here. A drag grows the header's layout height or the footer's bottom padding. On release, either
 * the listener's onRefresh or onLoadMore fires, or a Scroller springs the view back, driven frame
 * by frame from computeScroll. The refreshing and loading flags block a second refresh or load
 * until stopRefresh or stopLoadMore clears them, and the last refresh time is kept in
 * SharedPreferences under a key built from setListener's keys.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.obdera.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * XListView与EListView共用的下拉刷新头、上拉加载尾(构造时加到列表上)与触摸处理
 */
class PullListHelper {

	private static final String PREF_NAME = "frame_xlistview";
	private static final int SCROLL_DURATION = 400;
	/**
	 * Drag damping: finger travel is divided by this, so a 90 px drag moves the header or footer
	 * by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Sizes in dp; the constructor converts them to pixels with the screen density.
	 */
	private static final int HEADER_DP = 60;
	private static final int FOOTER_DP = 50;
	private static final int PULL_LOAD_MORE_DP = 50;

	/**
	 * Display states only change the hint text and progress visibility; whether work is running is
	 * tracked by refreshing and loading.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private final ListView list;
	private final Context context;
	private final Scroller scroller;

	private final LinearLayout headerView;
	private final TextView headerHint;
	private final TextView headerTime;
	private final ProgressBar headerProgress;
	/**
	 * Full header content height: releasing above it starts a refresh, and while refreshing the
	 * header rests at this height.
	 */
	private final int headerHeight;

	private final LinearLayout footerView;
	private final LinearLayout footerContent;
	private final TextView footerHint;
	private final ProgressBar footerProgress;
	/**
	 * Footer bottom padding that a release must exceed to start a load.
	 */
	private final int pullLoadMoreDelta;

	private XListView.IXListViewListener listener;
	/**
	 * Preference key for the last refresh time; null until setListener, and while null no time is
	 * saved or read.
	 */
	private String timeKey;
	private boolean pullRefreshEnable = true;
	/**
	 * Load more is off by default, so the footer content stays hidden until
	 * setPullLoadEnable(true).
	 */
	private boolean pullLoadEnable = false;
	private boolean refreshing;
	private boolean loading;
	/**
	 * Which view the single shared Scroller is animating; a reset of the other view replaces the
	 * running animation.
	 */
	private boolean scrollHeader;
	/**
	 * True once the list has been sent one CANCEL in the current gesture, so later pull moves are
	 * consumed instead.
	 */
	private boolean baseTouchCanceled;
	/**
	 * Raw Y of the previous event; -1 means no gesture is being tracked.
	 */
	private float lastY = -1;

	/**
	 * The header starts at height 0 (hidden) and the footer content starts GONE; both are added to
	 * the list, so they take the first and last positions counted by getCount.
	 */
	PullListHelper(ListView list) {
		this.list = list;
		this.context = list.getContext();
		this.scroller = new Scroller(context);
		// For example, density 2 gives a 120 px header and a 100 px load threshold.
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (HEADER_DP * density);
		pullLoadMoreDelta = (int) (PULL_LOAD_MORE_DP * density);

		headerView = new LinearLayout(context);
		// Bottom gravity keeps the fixed-height content against the lower edge, so a partial pull
		// shows its bottom part first.
		headerView.setGravity(Gravity.BOTTOM);
		LinearLayout headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context);
		headerProgress.setVisibility(View.INVISIBLE);
		int bar = (int) (24 * density);
		headerContent.addView(headerProgress, new LinearLayout.LayoutParams(bar, bar));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		headerHint = newText(context, 14);
		headerTime = newText(context, 12);
		texts.addView(headerHint);
		texts.addView(headerTime);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = (int) (10 * density);
		headerContent.addView(texts, textParams);
		headerView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		// Height 0 hides the header; setVisibleHeight later changes only this height value.
		headerView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		setHeaderState(STATE_NORMAL);

		footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context);
		footerProgress.setVisibility(View.GONE);
		footerContent.addView(footerProgress, new LinearLayout.LayoutParams(bar, bar));
		footerHint = newText(context, 14);
		footerContent.addView(footerHint);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (FOOTER_DP * density)));
		// A tap on the footer goes through the same guards as a pull release.
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setFooterState(STATE_NORMAL);
		// footerView itself stays in the list with the content GONE, so its bottom padding can
		// still change.
		footerContent.setVisibility(View.GONE);
		list.addHeaderView(headerView);
		list.addFooterView(footerView);
	}

	private static TextView newText(Context context, int sp) {
		TextView text = new TextView(context);
		text.setTextSize(sp);
		text.setTextColor(Color.GRAY);
		text.setGravity(Gravity.CENTER);
		return text;
	}

	/**
	 * Builds the key from "refresh_time" plus "_" and each key; keys ("news", 3) give
	 * "refresh_time_news_3", and no keys or a null array give just "refresh_time". The stored time
	 * is shown at once.
	 */
	void setListener(XListView.IXListViewListener listener, Object... keys) {
		this.listener = listener;
		StringBuilder sb = new StringBuilder("refresh_time");
		if (keys != null) {
			for (Object key : keys) {
				sb.append('_').append(key);
			}
		}
		timeKey = sb.toString();
		showRefreshTime();
	}

	/**
	 * Disabling collapses the header at once unless a refresh is running; in that case the header
	 * stays until stopRefresh.
	 */
	void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable && !refreshing) {
			setVisibleHeight(0);
		}
	}

	/**
	 * Enabling clears the loading flag, so an unfinished load is dropped and the normal hint
	 * shows; disabling hides the content and removes any pull padding.
	 */
	void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			loading = false;
			setFooterState(STATE_NORMAL);
			footerContent.setVisibility(View.VISIBLE);
		} else {
			footerContent.setVisibility(View.GONE);
			setFooterBottom(0);
		}
	}

	/**
	 * 显示刷新头的加载状态(不回调onRefresh)
	 */
	void showProgress() {
		// Sets refreshing without calling the listener, so the caller must call stopRefresh to
		// clear it; setSelection(0) scrolls back to the header.
		refreshing = true;
		setHeaderState(STATE_LOADING);
		setVisibleHeight(headerHeight);
		list.setSelection(0);
	}

	/**
	 * Saves the time only if a refresh was running. The hint is always reset, and since refreshing
	 * is now false the header springs back to 0.
	 */
	void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			saveRefreshTime();
		}
		setHeaderState(STATE_NORMAL);
		resetHeaderHeight();
	}

	/**
	 * No-op when no load is running.
	 */
	void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * Shared by the footer tap and the pull release; loading stays true until stopLoadMore or
	 * setPullLoadEnable(true).
	 */
	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * 处理下拉与上拉; 返回true表示事件已消费
	 */
	boolean onTouchEvent(MotionEvent ev) {
		// The first event of a gesture can be a MOVE if the DOWN went elsewhere; seeding lastY
		// makes that first delta 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			baseTouchCanceled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Header branch: the list is at the top, and either the header is already open or the
			// drag is downward, so an upward drag with the header open shrinks it. If both
			// branches apply, as in a short list, the header wins.
			if (pullRefreshEnable && !refreshing && list.getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return consumeMove(ev);
			} else if (pullLoadEnable && !loading && isAtEnd() && (getFooterBottom() > 0 || deltaY < 0)) {
				updateFooterBottom(-deltaY / OFFSET_RADIO);
				return consumeMove(ev);
			}
			break;
		// Any action other than DOWN and MOVE ends the gesture and settles both views.
		default:
			lastY = -1;
			baseTouchCanceled = false;
			if (list.getFirstVisiblePosition() == 0) {
				// With headerHeight 120, a release at 150 starts a refresh and springs back to
				// 120, while a release at 100 springs to 0.
				if (pullRefreshEnable && !refreshing && getVisibleHeight() > headerHeight) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// Called after refreshing may have been set, so the target height is headerHeight
				// rather than 0.
				resetHeaderHeight();
			}
			if (isAtEnd()) {
				// With the threshold at 100, a release at 130 starts a load; the padding then
				// animates to 0 either way.
				if (pullLoadEnable && getFooterBottom() > pullLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// False lets XListView pass the event on to ListView's own handling.
		return false;
	}

	/**
	 * getCount includes the header and footer, so this is true when the footer row is the last one
	 * visible.
	 */
	private boolean isAtEnd() {
		return list.getLastVisiblePosition() == list.getCount() - 1;
	}

	/**
	 * 首次拉动时把事件改为CANCEL交给列表, 取消其按下、点击与长按
	 */
	private boolean consumeMove(MotionEvent ev) {
		// Returns true from the second pull move on, so the list never sees those moves. The first
		// one is turned into CANCEL and returned false, so the list gets exactly one cancel.
		if (baseTouchCanceled) {
			return true;
		}
		baseTouchCanceled = true;
		ev.setAction(MotionEvent.ACTION_CANCEL);
		return false;
	}

	/**
	 * 视图的computeScroll中调用: 头/尾回弹动画
	 */
	void computeScroll() {
		// computeScrollOffset returns false once the animation ends; postInvalidate brings another
		// computeScroll, so frames keep coming until then.
		if (scroller.computeScrollOffset()) {
			if (scrollHeader) {
				setVisibleHeight(scroller.getCurrY());
			} else {
				setFooterBottom(scroller.getCurrY());
			}
			list.postInvalidate();
		}
	}

	/**
	 * The cast truncates toward zero, so a 1.5 px move (0.83 after damping) adds nothing. Above
	 * headerHeight the hint switches to ready, and setSelection(0) keeps the growing header at the
	 * top.
	 */
	private void updateHeaderHeight(float delta) {
		setVisibleHeight((int) delta + getVisibleHeight());
		setHeaderState(getVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
		list.setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		// No animation when the header is closed, or when a refresh is running and the header is
		// at or below its rest height; for example, 80 px while refreshing stays put.
		if (height == 0 || (refreshing && height <= headerHeight)) {
			return;
		}
		int finalHeight = refreshing ? headerHeight : 0;
		scrollHeader = true;
		// Animates Y from the current height to the target over SCROLL_DURATION ms; computeScroll
		// applies each value.
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		list.invalidate();
	}

	private void updateFooterBottom(float delta) {
		int bottom = getFooterBottom() + (int) delta;
		setFooterBottom(bottom);
		setFooterState(bottom > pullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
	}

	private void resetFooterHeight() {
		int bottom = getFooterBottom();
		// Only animates when there is padding to remove.
		if (bottom > 0) {
			scrollHeader = false;
			scroller.startScroll(0, bottom, 0, -bottom, SCROLL_DURATION);
			list.invalidate();
		}
	}

	/**
	 * Reads the last value set in the layout params, not a measured height.
	 */
	private int getVisibleHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		// Clamped at 0, so dragging up past closed keeps the header hidden.
		params.height = Math.max(0, height);
		headerView.setLayoutParams(params);
	}

	/**
	 * The footer's pull distance is stored as footerView's bottom padding.
	 */
	private int getFooterBottom() {
		return footerView.getPaddingBottom();
	}

	private void setFooterBottom(int bottom) {
		// Negative values clamp to 0; the other paddings are always reset to 0.
		footerView.setPadding(0, 0, 0, Math.max(0, bottom));
	}

	private void setHeaderState(int state) {
		// The header uses INVISIBLE so its space is kept, while the footer uses GONE so the text
		// moves over.
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_LOADING) {
			headerHint.setText(R.string.frame_xlistview_header_hint_loading);
		} else if (state == STATE_READY) {
			headerHint.setText(R.string.frame_xlistview_header_hint_ready);
		} else {
			headerHint.setText(R.string.frame_xlistview_header_hint_normal);
		}
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_LOADING) {
			footerHint.setText(R.string.frame_xlistview_footer_hint_loading);
		} else if (state == STATE_READY) {
			footerHint.setText(R.string.frame_xlistview_footer_hint_ready);
		} else {
			footerHint.setText(R.string.frame_xlistview_footer_hint_normal);
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private void saveRefreshTime() {
		if (timeKey == null) {
			return;
		}
		// Minute precision, formatted with a fixed locale so the digits do not depend on the
		// device language.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		// commit writes synchronously before the header text is refreshed.
		prefs().edit().putString(timeKey, time).commit();
		showRefreshTime();
	}

	private void showRefreshTime() {
		// With no key, or nothing stored yet, the header shows the "never" text.
		String time = timeKey == null ? null : prefs().getString(timeKey, null);
		if (time == null) {
			headerTime.setText(R.string.frame_xlistview_header_never);
		} else {
			headerTime.setText(context.getString(R.string.frame_xlistview_header_last_time, time));
		}
	}
}
