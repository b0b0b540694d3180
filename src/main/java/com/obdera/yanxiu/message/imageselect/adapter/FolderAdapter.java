/*
 * Renders each album folder as a list row showing its first image as a cover, its name, its image
 * count and a selected marker. Rows read folders through the base class's list. The image loader
 * is set up in the constructor so that every later getView can use it.
 */
package com.obdera.yanxiu.message.imageselect.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.adapter.SimpleListAdapter;
import com.obdera.yanxiu.message.imageselect.utils.ImageFolder;
import com.obdera.yanxiu.message.imageselect.utils.ImageScanner;

import java.util.List;

/**
 * 相册文件夹列表：首张图、名称、张数，选中的文件夹带标记
 */
public class FolderAdapter extends SimpleListAdapter<ImageFolder> {

	public FolderAdapter(Activity activity, List<ImageFolder> folders) {
		super(activity, folders);
		// The loader must be ready before the first getView; initImageLoader does nothing if it is
		// already set up.
		ImageScanner.initImageLoader(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the name, count and marker are set again on every call for the
		// folder now shown.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_folder_item, null);
		}
		ImageFolder folder = list.get(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.iv_folder_cover);
		// ImageScanner adds images newest first, so for its folders index 0 is the newest picture.
		// A folder with 12 images shows "12张" as its count.
		if (folder.images.size() > 0) {
			ImageLoader.getInstance().displayImage("file://" + folder.images.get(0).getPath(), cover);
		}
		((TextView) convertView.findViewById(R.id.tv_folder_name)).setText(folder.name);
		((TextView) convertView.findViewById(R.id.tv_folder_count)).setText(folder.images.size() + "张");
		// INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not they
		// are selected.
		convertView.findViewById(R.id.iv_folder_selected).setVisibility(folder.selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
