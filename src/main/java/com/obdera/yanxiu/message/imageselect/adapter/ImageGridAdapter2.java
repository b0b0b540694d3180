/*
 * Shows chosen image addresses in a grid, each cell with a delete button, plus an add cell, on top
 * of SelectedImageAdapter, which places the cells. This class supplies only the cell layout and
 * how an address or the add icon is drawn. Delete and add taps are forwarded to its
 * OnImageActionListener.
 */
package com.obdera.yanxiu.message.imageselect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.adapter.SelectedImageAdapter;
import com.obdera.yanxiu.message.imageselect.utils.ImageScanner;

import java.util.List;

/**
 * 已选图片（地址，本地为 file://）：每张可删除，不足3张时末尾是“添加”格
 */
public class ImageGridAdapter2 extends SelectedImageAdapter<String> {

	public interface OnImageActionListener {
		void onDeleteImage(int pos);

		void onAddImage(View v);
	}

	private Context context;
	private OnImageActionListener listener;

	/**
	 * The listener is called without a null check, so it must not be null.
	 */
	public ImageGridAdapter2(Context context, List<String> images, OnImageActionListener listener) {
		super(images, R.id.iv_grid2_image, R.id.iv_grid2_delete);
		this.context = context;
		this.listener = listener;
		ImageScanner.initImageLoader(context);
	}

	/**
	 * Only swaps the list reference; nothing here triggers a redraw.
	 */
	public void setData(List<String> images) {
		this.images = images;
	}

	@Override
	protected View newView(ViewGroup parent) {
		return View.inflate(context, R.layout.message_image_grid2_item, null);
	}

	@Override
	protected void showImage(ImageView view, String image) {
		ImageLoader.getInstance().displayImage(image, view);
	}

	@Override
	protected void showAdd(ImageView view) {
		// The cell may be a recycled one still loading a picture; cancelling keeps that late load
		// from replacing the add icon.
		ImageLoader.getInstance().cancelDisplayTask(view);
		view.setImageResource(R.drawable.message_image_add);
	}

	@Override
	protected void onRemove(int position) {
		listener.onDeleteImage(position);
	}

	@Override
	protected void onAdd(View view) {
		listener.onAddImage(view);
	}
}
