/*
 * Shows journal types as cells and marks one chosen position through the TextView's selected
 * state, which the item layout can style.
 */
package com.obdera.yanxiu.journal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.journal.entity.JournalType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 写日志时选择日志类型的格子，选中的一项高亮
 */
public class JournalTypeAdapter extends BaseListAdapter<JournalType> {

	/**
	 * -1 means nothing is chosen, so no position matches and no cell is highlighted.
	 */
	private int selected = -1;

	public JournalTypeAdapter(List<JournalType> list, WeakReference<? extends Context> contextRef) {
		super(list, contextRef);
	}

	public void setSelected(int position) {
		selected = position;
		// Rebinds the visible cells so the old highlight clears and the new one appears in one
		// pass.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_category_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.category_tv);
		name.setText(list.get(position).typeName);
		// Set on every bind, false included, because convertView is recycled and would otherwise
		// keep the previous highlight.
		name.setSelected(position == selected);
		return convertView;
	}
}
