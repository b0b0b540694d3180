package com.obdera.yanxiu.communication.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.entity.ImageEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的格子：每张图带删除按钮，不足 MAX_COUNT 张时末尾一格为“添加”
 */
public class ImageAdapter extends BaseAdapter {

	public static final int MAX_COUNT = 3;

	/**
	 * 删除第 position 张图、点击“添加”
	 */
	public interface ImageActionListener {
		void onRemove(int position);

		void onAddClick(View view);
	}

	private final Context context;
	private final List<ImageEntry> images = new ArrayList<ImageEntry>();
	private final ImageActionListener listener;

	public ImageAdapter(Context context, List<ImageEntry> images, ImageActionListener listener) {
		this.context = context;
		this.listener = listener;
		setData(images);
	}

	public void setData(List<ImageEntry> list) {
		images.clear();
		if (list != null) {
			images.addAll(list);
		}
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
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_image_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image_iv);
		ImageView delete = (ImageView) convertView.findViewById(R.id.delete_iv);
		if (position < images.size()) {
			image.setImageBitmap(decodeThumbnail(images.get(position).path));
			image.setOnClickListener(null);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onRemove(position);
					}
				}
			});
		} else {
			image.setImageResource(R.drawable.forum_add_image);
			delete.setVisibility(View.GONE);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAddClick(v);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * 按约 200 像素的边长缩小解码本地图片
	 */
	private static Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
