/*
 * Measures the grid with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size a
 * MeasureSpec can hold, so every row gets its full height instead of scrolling.
 */
package com.obdera.yanxiu.journal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义GridView
 */
public class CoustomGridView extends GridView{
	
	public CoustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mMeasureSpec);
	}
}
