/*
 * Binds a list of Course objects to download-list rows that show course name, lecturer and class
 * hours. A row's child views are looked up once, when it is inflated, and cached in a
 * DownloadCourseViewHolder on the view's tag so recycled rows reuse them.
 */
package com.obdera.yanxiu.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.bean.Course;

import java.util.List;

public class DownloadCourseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Course> list;

	public DownloadCourseAdapter(Context context, List<Course> list) {
		inflater = LayoutInflater.from(context);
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

	public long getItemId(int position) {
		if (position < list.size())
			return position;
		else
			return 0;
	}

	/**
	 * The position goes straight to list.get, so it must be below getCount. All three texts are
	 * overwritten on every bind, so a recycled row carries nothing over.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadCourseViewHolder holder;
		if (convertView == null) {
			holder = new DownloadCourseViewHolder();
			convertView = inflater.inflate(R.layout.download_course_item, null);
			holder.courseName = (TextView) convertView.findViewById(R.id.course_name);
			holder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
			holder.timesText = (TextView) convertView.findViewById(R.id.timesTextView);
			convertView.setTag(holder);
		} else {
			holder = (DownloadCourseViewHolder) convertView.getTag();
		}
		Course course = list.get(position);
		holder.courseName.setText(course.getCourseName());
		// The lecturer and class-hours values get fixed Chinese captions in front of them.
		holder.teacherName.setText("讲师："+course.getTeacherName());
		holder.timesText.setText("学时："+course.getClassHours());

		return convertView;
	}

	final class DownloadCourseViewHolder {
		public TextView courseName;
		public TextView teacherName;
		public TextView timesText;
	}
}
