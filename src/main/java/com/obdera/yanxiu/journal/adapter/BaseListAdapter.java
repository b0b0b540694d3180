/*
 * Base adapter that keeps a list and a weak context reference; counts and item ids come from list
 * positions.
 */
package com.obdera.yanxiu.journal.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表和界面的弱引用，子类只写 getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> list;
	protected WeakReference<? extends Context> contextRef;

	public BaseListAdapter(List<T> list, WeakReference<? extends Context> contextRef) {
		this.list = list;
		this.contextRef = contextRef;
	}

	protected Context getContext() {
		// Returns null when no reference was given or its context has been collected.
		return contextRef == null ? null : contextRef.get();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem has no such check and relies on getCount to
		// bound the position.
		return list == null ? 0 : list.size();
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
