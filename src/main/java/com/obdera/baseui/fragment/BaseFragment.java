package com.obdera.baseui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdera.baseui.activity.view.ActivityMenuConfig;
import com.obdera.baseui.activity.view.TitleBarStyle;

/**
 * Fragment基类。内容由onCreateContent里的setContentView放进根布局, 其上叠放状态视图
 * (emptyView: getMenuConfig(), loadingView: getTitleBarStyle(), errorView: 出错提示)。
 */
public abstract class BaseFragment extends Fragment {

	protected TitleBarStyle loadingView;
	protected ActivityMenuConfig emptyView;
	protected TitleBarStyle errorView;

	private FrameLayout rootView;
	private View contentView;
	private LayoutInflater inflater;

	public abstract TitleBarStyle getTitleBarStyle();

	public abstract ActivityMenuConfig getMenuConfig();

	/** 创建内容: 调用setContentView并初始化控件和数据 */
	protected abstract void onCreateContent(Bundle bundle);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = new FrameLayout(getContext());
		emptyView = getMenuConfig();
		if (emptyView != null) {
			rootView.addView(emptyView.getView(), matchParent());
		}
		loadingView = getTitleBarStyle();
		if (loadingView != null) {
			rootView.addView(loadingView.getView(), matchParent());
		}
		errorView = new TitleBarStyle(getContext());
		rootView.addView(errorView, matchParent());
		onCreateContent(savedInstanceState);
		return rootView;
	}

	protected void setContentView(int layoutResID) {
		if (contentView != null) {
			rootView.removeView(contentView);
		}
		contentView = inflater.inflate(layoutResID, rootView, false);
		rootView.addView(contentView, 0);
	}

	protected View findViewById(int id) {
		return rootView.findViewById(id);
	}

	private FrameLayout.LayoutParams matchParent() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
