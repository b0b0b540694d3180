/*
 * Measures with the same unbounded AT_MOST height as the grid, and also offers a manual sizer that
 * sets the layout height from the adapter's rows.
 */
package com.obdera.yanxiu.journal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 重写ListView,使其显示数据完整
 */
public class CustomListView extends ListView {

	
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mMeasureSpec);
	}

	public void setListViewHeightBasedOnChildren() {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = this.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, this);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = this.getLayoutParams();
		// Each row is measured with 0, 0 (UNSPECIFIED), and one divider is added between each pair
		// of rows. For example, 3 rows of 100px with a 2px divider give 304; an empty adapter
		// gives 0.
		params.height = getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0)
				+ totalHeight;
		this.setLayoutParams(params);
	}
}
