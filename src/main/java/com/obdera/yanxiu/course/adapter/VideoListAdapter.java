/*
 * Drives a video list that mixes String section headers and Lesson entries in one list. Each row
 * comes from the same layout and becomes a header or a numbered lesson by toggling two
 * sub-layouts. Lesson numbers skip headers, and the row at selectedPosition gets the selected
 * colour and image. setSelectedPosition stores the choice and calls notifyDataSetChanged, so
 * visible rows rebind with the new highlight.
 */
package com.obdera.yanxiu.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.bean.Lesson;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

	private List items;
	/**
	 * Resolved from resources once, in the constructor.
	 */
	private int selectedColor, unselectedColor, blackColor;
	private LayoutInflater inflater;
	private Activity activity;
	private int count = 0;
	/**
	 * -1 matches no position, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;
	private int rowNumber;

	public VideoListAdapter(Activity activity, List videoNames) {
		items = videoNames;
		this.inflater = activity.getLayoutInflater();
		count = items.size();
		this.blackColor = activity.getResources().getColor(R.color.black);
		this.selectedColor = activity.getResources().getColor(R.color.main_videolist_color);
		this.unselectedColor = activity.getResources().getColor(R.color.main_videolist_no);
		this.activity = activity;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		if (position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		if (position < items.size()) {
			return position;
		} else {
			return 0;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Counts lesson rows only, headers excluded. With a header at 0, the first lesson at
		// position 1 is numbered "01".
		rowNumber = 0;
		// The scan runs from 0 through position on every bind, so its cost grows with the
		// position. Header rows also compute a number, which they never display.
		for (int i = 0; i <= position; i++) {
			if (!(items.get(i) instanceof String)) {
				rowNumber++;
			}
		}
		VideoListViewHolder holder;
		if (convertView == null) {
			holder = new VideoListViewHolder();
			convertView = inflater.inflate(R.layout.player_videolist_item2, null);
			holder.numberText = (TextView) convertView.findViewById(R.id.num_tview);
			holder.nameText = (TextView) convertView.findViewById(R.id.videoname);
			holder.titleText = (TextView) convertView.findViewById(R.id.titleName);
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.title_layout);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
			convertView.setTag(holder);
		} else {
			holder = (VideoListViewHolder) convertView.getTag();
		}

		Object o = items.get(position);
		// Each branch hides the other sub-layout, so a recycled row switches cleanly between
		// header form and lesson form.
		if (o instanceof String) {
			String title = (String) o;
			holder.titleText.setText(title);
			holder.titleText.setTextColor(blackColor);
			holder.contentLayout.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.VISIBLE);
		} else {
			Lesson video = (Lesson) o;
			holder.titleLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.nameText.setText(video.getName());
			// The highlight uses the raw list position, headers included, which is the same
			// position passed to setSelectedPosition.
			if (position == selectedPosition) {
				holder.nameText.setTextColor(selectedColor);
				holder.numberText.setTextColor(selectedColor);
				holder.image.setBackgroundResource(R.drawable.video_selected_btn);
			} else {
				holder.nameText.setTextColor(blackColor);
				holder.numberText.setTextColor(blackColor);
				holder.image.setBackgroundResource(R.drawable.video_unselected_btn);
			}
			// Pads the number to two digits: 7 becomes "07", and 12 stays "12".
			if (rowNumber < 10) {
				holder.numberText.setText("0" + rowNumber);
			} else {
				holder.numberText.setText("" + rowNumber);
			}
		}
		return convertView;
	}

	final class VideoListViewHolder {
		public TextView nameText;
		public TextView numberText;
		public TextView titleText;
		public ImageView image;
		public RelativeLayout titleLayout, contentLayout;
	}

}
