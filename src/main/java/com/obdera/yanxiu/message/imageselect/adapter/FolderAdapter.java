package com.obdera.yanxiu.message.imageselect.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.imageselect.utils.ImageFolder;
import com.obdera.yanxiu.message.imageselect.utils.ImageScanner;

import java.util.List;

/**
 * 相册文件夹列表：首张图、名称、张数，选中的文件夹带标记
 */
public class FolderAdapter extends BaseAdapter {

	private Activity activity;
	private List<ImageFolder> folders;

	public FolderAdapter(Activity activity, List<ImageFolder> folders) {
		this.activity = activity;
		this.folders = folders;
		ImageScanner.initImageLoader(activity);
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.message_folder_item, null);
		}
		ImageFolder folder = folders.get(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.iv_folder_cover);
		if (folder.images.size() > 0) {
			ImageLoader.getInstance().displayImage("file://" + folder.images.get(0).getPath(), cover);
		}
		((TextView) convertView.findViewById(R.id.tv_folder_name)).setText(folder.name);
		((TextView) convertView.findViewById(R.id.tv_folder_count)).setText(folder.images.size() + "张");
		convertView.findViewById(R.id.iv_folder_selected).setVisibility(folder.selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
