package com.obdera.baseui.indicator.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把标签指示器和ViewPager连起来: 翻页时指示器跟随; 切换标签用setCurrentItem
 */
public class IndicatorPagerHelper {

	/** 页面切换; preItem为原页, currentItem为新页 */
	public interface OnIndicatorPageChangeListener {
		void onIndicatorPageChange(int preItem, int currentItem);
	}

	/** 每页一个Fragment、一个标签 */
	public static abstract class IndicatorFragmentPagerAdapter {

		private final FragmentPagerAdapter pagerAdapter;
		private final Indicator.IndicatorAdapter indicatorAdapter = new Indicator.IndicatorAdapter() {
			@Override
			public int getCount() {
				return IndicatorFragmentPagerAdapter.this.getCount();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return getViewForTab(position, convertView, parent);
			}
		};

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}

				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}
			};
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);

		/** 数据变化后刷新页面和标签 */
		public void notifyDataSetChanged() {
			pagerAdapter.notifyDataSetChanged();
			indicatorAdapter.notifyDataSetChanged();
		}

		PagerAdapter getPagerAdapter() {
			return pagerAdapter;
		}

		Indicator.IndicatorAdapter getIndicatorAdapter() {
			return indicatorAdapter;
		}
	}

	private final Indicator indicator;
	private final ViewPager viewPager;
	private OnIndicatorPageChangeListener pageChangeListener;
	private int currentItem;

	public IndicatorPagerHelper(Indicator indicator, ViewPager viewPager) {
		this.indicator = indicator;
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				IndicatorPagerHelper.this.indicator.onPageScrolled(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				IndicatorPagerHelper.this.indicator.setCurrentItem(position, true);
				int preItem = currentItem;
				currentItem = position;
				if (pageChangeListener != null) {
					pageChangeListener.onIndicatorPageChange(preItem, position);
				}
			}
		});
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		viewPager.setAdapter(adapter.getPagerAdapter());
		indicator.setAdapter(adapter.getIndicatorAdapter());
	}

	public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public void setCurrentItem(int item, boolean anim) {
		viewPager.setCurrentItem(item, anim);
		indicator.setCurrentItem(item, anim);
	}
}
