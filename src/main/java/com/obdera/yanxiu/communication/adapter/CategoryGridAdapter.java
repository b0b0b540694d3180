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
 * 论坛页下拉的全部分类格子（含“全部”），当前分类高亮
 */
public class CategoryGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<Categories> categories = new ArrayList<Categories>();
	private int selectedIndex;

	public CategoryGridAdapter(Context context) {
		this.context = context;
	}

	public void setCategories(List<Categories> list) {
		categories.clear();
		if (list != null) {
			categories.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	public Categories getCategory(int position) {
		return categories.get(position);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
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
		name.setText(categories.get(position).categoryName);
		name.setSelected(position == selectedIndex);
		return convertView;
	}
}
