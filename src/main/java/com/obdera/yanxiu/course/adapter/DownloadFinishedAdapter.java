/*
 * Binds downloaded Lesson entries to rows that show the name, a time string with the file size in
 * megabytes, and either a learning status or, in edit mode, a checkbox image. The public editMode
 * flag is read on every bind, so changing it takes effect only when the list rebinds its rows. Row
 * child views are cached in a DownloadFinishedViewHolder kept on each row's tag. The colour for
 * names of lessons that cannot be played is read from resources once, in the constructor.
 */
package com.obdera.yanxiu.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.utils.TimeFormatter;

import java.util.ArrayList;

public class DownloadFinishedAdapter extends BaseAdapter {
	private ArrayList<Lesson> videos;
	private LayoutInflater inflater;
	/**
	 * When true, rows show the check image and hide the status layout. It is set through the
	 * constructor or directly, since the field is public.
	 */
	public boolean editMode = false;
	private int yesColor, lastColor;

	public DownloadFinishedAdapter(Activity activity, ArrayList<Lesson> videos, boolean parm) {
		inflater = activity.getLayoutInflater();
		editMode = parm;
		this.videos = videos;
		yesColor = activity.getResources().getColor(R.color.main_videolist_yes);
		lastColor = activity.getResources().getColor(R.color.main_videolist_last);

	}

	public int getCount() {
		return videos.size();
	}

	public Object getItem(int position) {
		if (position < videos.size())
			return videos.get(position);
		else
			return null;
	}

	public long getItemId(int position) {
		if (position < videos.size())
			return position;
		else
			return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadFinishedViewHolder holder;
		if (convertView == null) {
			holder = new DownloadFinishedViewHolder();
			convertView = inflater.inflate(R.layout.course_download_end_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.videoNameTextView);
			holder.lengthText = (TextView) convertView.findViewById(R.id.videoLengthTextView);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.videoLeftImageView);
			holder.statusImage = (ImageView) convertView.findViewById(R.id.statusImageView);
			holder.progressText = (TextView) convertView.findViewById(R.id.progressTextView);
			holder.statusText = (TextView) convertView.findViewById(R.id.statusTextView);
			holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.statusLayout);
			convertView.setTag(holder);
		} else {
			holder = (DownloadFinishedViewHolder) convertView.getTag();
		}

		if (videos != null && !videos.isEmpty() && videos.size() >= position) {
			Lesson video = videos.get(position);
			holder.nameText.setText(video.getName());
			String time = TimeFormatter.formatTime(video.getProgress());
			// Gives the size in megabytes with one decimal: the byte count times 10 is divided by
			// 1048576 in integer arithmetic, then by 10.0. For example, 5,500,000 bytes gives
			// 55,000,000 / 1048576 = 52, shown as "5.2M".
			holder.lengthText.setText(time + " 　" + "(" + (Math.round((video.getFileSize() * 10L) / 1048576)) / 10.0 + "M)");
			if (editMode) {
				holder.checkImage.setVisibility(View.VISIBLE);
				holder.statusLayout.setVisibility(View.GONE);
				// The checkbox image follows isFinished(): selected when it is true, unselected
				// otherwise.
				if (video.isFinished()) {
					holder.checkImage.setImageResource(R.drawable.checkbox_selected);
				} else {
					holder.checkImage.setImageResource(R.drawable.checkbox_unselected);
				}
			} else {

				holder.checkImage.setVisibility(View.GONE);
				holder.statusLayout.setVisibility(View.VISIBLE);

				// Here the lesson's title string is read as learning progress. Null, empty or "0"
				// means not studied, "100" means finished, and any other value is shown as a
				// percentage such as "30%". The status text colour is set in both branches, so
				// recycled rows never keep the old colour.
				if (video.getTitle() == null || "".equals(video.getTitle()) || "0".equals(video.getTitle())) {
					holder.statusImage.setImageResource(R.drawable.download_icon);
					holder.progressText.setText("");
					holder.statusText.setText("未学习");
					holder.statusText.setTextColor(0xFF585858);
				} else {
					holder.statusText.setTextColor(0xFF008FE8);
					if ("100".equals(video.getTitle())) {
						holder.statusImage.setImageResource(R.drawable.download_icon_over);
						holder.progressText.setText("");
						holder.statusText.setText("已学完");
					} else {
						holder.statusImage.setImageResource(R.drawable.download_icon_have);
						holder.progressText.setText(video.getTitle() + "%");
						holder.statusText.setText("正在进行");
					}
				}
			}
			// Applied in both modes: playable lessons get a fixed ARGB name colour, and the others
			// get yesColor.
			if (video.isPlayable()) {
				holder.nameText.setTextColor(0xFFE9972E);
			} else {
				holder.nameText.setTextColor(yesColor);
			}

		}

		return convertView;
	}

	public class DownloadFinishedViewHolder {
		public TextView nameText;
		public TextView lengthText;
		public ImageView checkImage;
		public ImageView statusImage;
		public TextView progressText;
		public TextView statusText;
		public LinearLayout statusLayout;
	}
}
