/*
 * One-method callback that carries the selected spot as a single string.
 */
package com.obdera.classroom.cdelplayer.paper;

/**
 * 讲义中选中一处（通常带时间点）时的回调。
 */
public interface PaperListener {
	void onPaperSelected(String paramString);
}
