/*
 * Binds a list of Course objects to rows that show name, lecturer, class hours and a learning
 * status taken from the course's progress string. getView inflates the row layout only when no
 * recycled view is passed in. It caches the row's child views in a CourseViewHolder stored as the
 * view's tag, so later binds skip the lookups. setCourses swaps the backing list, and the rows
 * redraw only after the caller triggers a data-change notification.
 */
package com.obdera.yanxiu.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.bean.Course;

import java.util.List;

public class CourseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Course> list;

	public CourseAdapter(Context context, List<Course> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must notify
	 * before the rows refresh.
	 */
	public void setCourses(List<Course> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		if (position < list.size())
			return list.get(position);
		else
			return null;
	}

	/**
	 * Ids are just positions; a position at or past the end yields 0.
	 */
	public long getItemId(int position) {
		if (position < list.size())
			return position;
		else
			return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CourseViewHolder holder;
		if (convertView == null) {
			holder = new CourseViewHolder();
			convertView = inflater.inflate(R.layout.course_item, null);//使用布局扩充器解析xml文件
			holder.courseName = (TextView) convertView.findViewById(R.id.course_name);
			holder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
			holder.timesText = (TextView) convertView.findViewById(R.id.timesTextView);
			holder.statusImage = (ImageView) convertView.findViewById(R.id.statusImageView);
			holder.progressText = (TextView) convertView.findViewById(R.id.progressTextView);
			holder.statusText = (TextView) convertView.findViewById(R.id.statusTextView);
			convertView.setTag(holder);
		} else {
			holder = (CourseViewHolder) convertView.getTag();
		}
		// The position goes straight to list.get, so it must be below getCount.
		Course course = list.get(position);
		holder.courseName.setText(course.getCourseName());
		holder.teacherName.setText("讲师："+course.getTeacherName());
		holder.timesText.setText("学时："+course.getClassHours());
		// A progress of null, empty or "0" counts as not studied ("未学习"), "100" counts as finished
		// ("已学完"), and any other value is shown with a percent sign beside "正在进行", e.g. "45"
		// becomes "45%". Every branch sets the image, the progress text and the status text, so a
		// recycled row keeps nothing from the course it showed before.
		if (course.getLearnProgress() == null || "".equals(course.getLearnProgress())
				|| "0".equals(course.getLearnProgress())) {
			holder.statusImage.setImageResource(R.drawable.download_icon);
			holder.progressText.setText("");
			holder.statusText.setText("未学习");
			holder.statusText.setTextColor(0xFF585858);
		} else {
			holder.statusText.setTextColor(0xFF008FE8);
			if ("100".equals(course.getLearnProgress())) {
				holder.statusImage.setImageResource(R.drawable.download_icon_over);
				holder.progressText.setText("");
				holder.statusText.setText("已学完");
			} else {
				holder.statusImage.setImageResource(R.drawable.download_icon_have);
				holder.progressText.setText(course.getLearnProgress() + "%");
				holder.statusText.setText("正在进行");
			}
		}

		return convertView;
	}

	final class CourseViewHolder {
		public TextView courseName;
		public TextView teacherName;
		public TextView timesText;
		public ImageView statusImage;
		public TextView statusText;
		public TextView progressText;
	}
}
