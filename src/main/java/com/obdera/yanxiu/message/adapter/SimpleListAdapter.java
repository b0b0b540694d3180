/*
 * Base for the message list adapters: holds a context and a list and answers count, item and id by
 * position, leaving getView to subclasses.
 */
package com.obdera.yanxiu.message.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的共同部分：持有界面和数据列表，子类只写 getView
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected List<T> list;

	public SimpleListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps the reference without notifying; the caller triggers the redraw.
	 */
	public void setData(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
