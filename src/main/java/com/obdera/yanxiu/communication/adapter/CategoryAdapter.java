/*
 * Backs a grid of post categories and highlights one position through the TextView's selected
 * state. The categories are copied into an internal list, so setCategories and setSelectedPosition
 * are the only ways to change what is shown. Both calls refresh the view.
 */
package com.obdera.yanxiu.communication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.entity.Categories;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖页选择帖子分类的格子，选中的一项高亮
 */
public class CategoryAdapter extends BaseAdapter {

	private final Context context;
	private final List<Categories> categories = new ArrayList<Categories>();
	private int selectedPosition;

	public CategoryAdapter(Context context) {
		// A selection of -1 matches no position, so no cell starts out highlighted.
		this(context, -1);
	}

	/**
	 * Package-private so that the grid subclass can start with a different selection.
	 */
	CategoryAdapter(Context context, int selectedPosition) {
		this.context = context;
		this.selectedPosition = selectedPosition;
	}

	public void setCategories(List<Categories> list) {
		// Clearing and refilling keeps the same list instance, and a null list leaves the grid
		// empty.
		categories.clear();
		if (list != null) {
			categories.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Categories getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_category_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.category_tv);
		name.setText(getItem(position).categoryName);
		// Set on every bind, so a recycled cell loses a highlight that belonged to its previous
		// position.
		name.setSelected(position == selectedPosition);
		return convertView;
	}
}
