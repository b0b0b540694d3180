/*
 * Base grid for selected images. It shows up to MAX_COUNT images, each with a delete button, and
 * adds a trailing add cell while there is room. Subclasses supply the cell view, image rendering
 * and the click handling. Position alone tells image cells from the add cell.
 */
package com.obdera.yanxiu.communication.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 已选图片格子的共同部分：每张图带删除按钮，不足 MAX_COUNT 张时末尾一格为“添加”。
 * 子类给出格子的视图、图片的显示和删除/添加的处理
 */
public abstract class SelectedImageAdapter<T> extends BaseAdapter {

	public static final int MAX_COUNT = 3;

	protected List<T> images;
	private final int imageViewId;
	private final int deleteViewId;

	protected SelectedImageAdapter(List<T> images, int imageViewId, int deleteViewId) {
		this.images = images;
		this.imageViewId = imageViewId;
		this.deleteViewId = deleteViewId;
	}

	/** 新建一格 */
	protected abstract View newView(ViewGroup parent);

	/** 显示第 position 张图 */
	protected abstract void showImage(ImageView view, T image);

	/** 显示“添加”格 */
	protected abstract void showAdd(ImageView view);

	/** 点了第 position 张图的删除 */
	protected abstract void onRemove(int position);

	/** 点了“添加”格 */
	protected abstract void onAdd(View view);

	@Override
	public int getCount() {
		// For example, 2 images give 3 cells (the last is add), and 3 images give 3 cells with no
		// add cell.
		return images.size() < MAX_COUNT ? images.size() + 1 : images.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so it returns null.
		return position < images.size() ? images.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView(parent);
		}
		ImageView image = (ImageView) convertView.findViewById(imageViewId);
		ImageView delete = (ImageView) convertView.findViewById(deleteViewId);
		if (position < images.size()) {
			showImage(image, images.get(position));
			// A recycled cell may have been the add cell, so its add click listener is removed
			// here.
			image.setOnClickListener(null);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRemove(position);
				}
			});
		} else {
			showAdd(image);
			delete.setVisibility(View.GONE);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAdd(v);
				}
			});
		}
		return convertView;
	}
}
