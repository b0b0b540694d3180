/*
 * Renders device images as a grid of thumbnails, each with a check mark drawn from
 * LocalImage.selected. The adapter never changes selected itself. A tap on the check mark is
 * passed, with the position and the check view, to the OnImageClickListener, which decides what
 * happens. Taps on the thumbnail are left to the grid's own item-click handling.
 */
package com.obdera.yanxiu.message.imageselect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.adapter.SimpleListAdapter;
import com.obdera.yanxiu.message.imageselect.utils.ImageScanner;
import com.obdera.yanxiu.message.imageselect.utils.LocalImage;

import java.util.ArrayList;

/**
 * 相册图片网格：点缩略图预览（由 GridView 的条目点击处理），点右上角勾选框选中或取消
 */
public class ImageGridAdapter extends SimpleListAdapter<LocalImage> {

	/**
	 * Gets the list position and the check-mark view, so the receiver can update the mark in place
	 * without redrawing the grid.
	 */
	public interface OnImageClickListener {
		void onImageClick(int position, ImageView imageView);
	}

	private OnImageClickListener listener;

	public ImageGridAdapter(Context context, ArrayList<LocalImage> images) {
		// A null list becomes an empty one, so the base class never holds null.
		super(context, images == null ? new ArrayList<LocalImage>() : images);
		ImageScanner.initImageLoader(context);
	}

	public void setOnImageClickListener(OnImageClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_image_grid_item, null);
		}
		ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_grid_image);
		final ImageView check = (ImageView) convertView.findViewById(R.id.iv_grid_check);
		LocalImage image = list.get(position);
		ImageLoader.getInstance().displayImage("file://" + image.getPath(), thumb);
		check.setImageResource(image.selected ? R.drawable.message_image_checked : R.drawable.message_image_unchecked);
		// A new listener is set on every bind, so a recycled cell reports its current position
		// rather than the one it was first built for.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps on the check mark do nothing.
				if (listener != null) {
					listener.onImageClick(position, check);
				}
			}
		});
		return convertView;
	}
}
