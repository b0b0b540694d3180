package com.obdera.yanxiu.message.imageselect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.imageselect.utils.ImageScanner;

import java.util.List;

/**
 * 已选图片（地址，本地为 file://）：每张可删除，不足3张时末尾是“添加”格
 */
public class ImageGridAdapter2 extends BaseAdapter {

	public interface OnImageActionListener {
		void onDeleteImage(int pos);

		void onAddImage(View v);
	}

	private static final int MAX_COUNT = 3;

	private Context context;
	private List<String> images;
	private OnImageActionListener listener;

	public ImageGridAdapter2(Context context, List<String> images, OnImageActionListener listener) {
		this.context = context;
		this.images = images;
		this.listener = listener;
		ImageScanner.initImageLoader(context);
	}

	public void setData(List<String> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size() < MAX_COUNT ? images.size() + 1 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return position < images.size() ? images.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_image_grid2_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_grid2_image);
		ImageView delete = (ImageView) convertView.findViewById(R.id.iv_grid2_delete);
		if (position < images.size()) {
			ImageLoader.getInstance().displayImage(images.get(position), image);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDeleteImage(position);
				}
			});
			image.setOnClickListener(null);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageResource(R.drawable.message_image_add);
			delete.setVisibility(View.GONE);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAddImage(v);
				}
			});
		}
		return convertView;
	}
}
