/*
 * The concrete selected-image grid for posting. Each entry's local file is shown as a downsampled
 * bitmap, and remove and add clicks are passed to an optional ImageActionListener. The images are
 * copied into the list owned by the base class.
 */
package com.obdera.yanxiu.communication.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.entity.ImageEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的格子：每张图带删除按钮，不足 MAX_COUNT 张时末尾一格为“添加”
 */
public class ImageAdapter extends SelectedImageAdapter<ImageEntry> {

	/**
	 * 删除第 position 张图、点击“添加”
	 */
	public interface ImageActionListener {
		void onRemove(int position);

		void onAddClick(View view);
	}

	private final Context context;
	private final ImageActionListener listener;

	public ImageAdapter(Context context, List<ImageEntry> images, ImageActionListener listener) {
		// The base class gets a new list, so the caller's list is never changed by setData.
		super(new ArrayList<ImageEntry>(), R.id.image_iv, R.id.delete_iv);
		this.context = context;
		this.listener = listener;
		setData(images);
	}

	/**
	 * Copies the entries but does not refresh the view itself; the constructor calls it before any
	 * view exists.
	 */
	public void setData(List<ImageEntry> list) {
		images.clear();
		if (list != null) {
			images.addAll(list);
		}
	}

	@Override
	protected View newView(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.forum_image_item, parent, false);
	}

	@Override
	protected void showImage(ImageView view, ImageEntry image) {
		view.setImageBitmap(decodeThumbnail(image.path));
	}

	@Override
	protected void showAdd(ImageView view) {
		view.setImageResource(R.drawable.forum_add_image);
	}

	@Override
	protected void onRemove(int position) {
		if (listener != null) {
			listener.onRemove(position);
		}
	}

	@Override
	protected void onAdd(View view) {
		if (listener != null) {
			listener.onAddClick(view);
		}
	}

	/**
	 * 按约 200 像素的边长缩小解码本地图片
	 */
	private static Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// If a side is under 400 pixels, the loop never runs and the image is decoded at full
		// size.
		while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
