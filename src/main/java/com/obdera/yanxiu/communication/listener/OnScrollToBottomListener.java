/*
 * Callback reporting whether scrolling has reached the bottom.
 */
package com.obdera.yanxiu.communication.listener;

/**
 * 滚动到底部
 */
public interface OnScrollToBottomListener {
	void onScrollToBottom(boolean isBottom);
}
