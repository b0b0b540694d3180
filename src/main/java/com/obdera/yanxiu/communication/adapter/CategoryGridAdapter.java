/*
 * A category grid that starts with position 0 (All) highlighted, with aliases for selecting and
 * reading a category.
 */
package com.obdera.yanxiu.communication.adapter;

import android.content.Context;

import com.obdera.yanxiu.communication.entity.Categories;

/**
 * 论坛页下拉的全部分类格子（含“全部”），当前分类高亮；开始时第 0 项（“全部”）为当前分类
 */
public class CategoryGridAdapter extends CategoryAdapter {

	public CategoryGridAdapter(Context context) {
		super(context, 0);
	}

	public void setSelectedIndex(int index) {
		setSelectedPosition(index);
	}

	public Categories getCategory(int position) {
		return getItem(position);
	}
}
