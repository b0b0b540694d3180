package com.obdera.frame.jpush.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.R;

/**
 * 列表页基类：列表为空时显示提示文字（setNoneDataTips，可在视图建好前设置）
 */
public class BaseListFragment extends ListFragment {

	private String noneDataTips;

	public void setNoneDataTips(String tips) {
		noneDataTips = tips;
		View view = getView();
		if (view != null) {
			((TextView) view.findViewById(android.R.id.empty)).setText(tips);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.jpush_list_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextView) view.findViewById(android.R.id.empty)).setText(noneDataTips);
	}
}
