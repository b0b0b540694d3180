package com.obdera.baseui.indicator.view.indicator;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签指示器: 一排标签, 一个被选中, 可随页面滑动过渡
 */
public interface Indicator {

	/** 标签被点击选中; select为新位置, preselect为原位置 */
	interface OnItemSelectListener {
		void onItemSelected(View selectItemView, int select, int preselect);
	}

	/** 标签的选中过渡; selectPercent从0(未选中)到1(选中) */
	interface OnTransitionListener {
		void onTransition(View view, int position, float selectPercent);
	}

	/** 提供标签视图 */
	abstract class IndicatorAdapter {

		private final DataSetObservable observable = new DataSetObservable();

		public abstract int getCount();

		public abstract View getView(int position, View convertView, ViewGroup parent);

		public void notifyDataSetChanged() {
			observable.notifyChanged();
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}
	}

	void setAdapter(IndicatorAdapter adapter);

	void setOnItemSelectListener(OnItemSelectListener listener);

	void setCurrentItem(int item, boolean anim);

	/** 页面滑动中: position页向下一页滑过了positionOffset */
	void onPageScrolled(int position, float positionOffset);
}
