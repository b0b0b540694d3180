/*
 * A WebView that renders question HTML fragments inside a fixed body style, and reports every
 * touch to an optional listener before normal WebView handling.
 */
package com.obdera.yanxiu.course.player.pointtest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 显示含表格或图片的题干、选项、答案（html）。
 */
public class ExamView extends WebView {

	/** 触摸题目内容时的回调 */
	public interface ExamViewTouchListener {
		void onExamViewTouch(MotionEvent event);
	}

	private ExamViewTouchListener touchListener;

	public ExamView(Context context) {
		super(context);
	}

	public ExamView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnExamViewTouchEvent(ExamViewTouchListener listener) {
		this.touchListener = listener;
	}

	/** 显示题干 */
	public void loadParent(String html) {
		// Passes the html on unchanged, so the stem and other content share one style.
		loadContent(html);
	}

	/** 显示一段 html 内容 */
	public void loadContent(String html) {
		// The fragment is inserted as it is, without escaping, into a body with zero margin, 15px
		// text and a fixed colour.
		loadDataWithBaseURL(null, "<html><body style=\"margin:0;font-size:15px;color:#3e3e3e\">" + html + "</body></html>",
				"text/html", "UTF-8", null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchListener != null) {
			// The listener sees the event first but cannot consume it, because the WebView still
			// handles it and supplies the return value.
			touchListener.onExamViewTouch(event);
		}
		return super.onTouchEvent(event);
	}
}
