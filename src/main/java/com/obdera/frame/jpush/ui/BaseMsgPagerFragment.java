package com.obdera.frame.jpush.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 消息页的基类：视图建好后依次调用 findViews、setListners、initData、handleLocalData；
 * 网络数据由子类在需要时调用 getNetData 取得。
 */
@SuppressLint("ValidFragment")
public abstract class BaseMsgPagerFragment extends Fragment implements View.OnClickListener {

	protected Context mContext;

	public BaseMsgPagerFragment(Context context) {
		this.mContext = context;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews();
		setListners();
		initData();
		handleLocalData();
	}

	public abstract void getNetData();

	public abstract void handleLocalData();

	public abstract void findViews();

	public abstract void setListners();

	public abstract void initData();
}
