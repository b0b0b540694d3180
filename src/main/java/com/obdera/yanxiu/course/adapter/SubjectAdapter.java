/*
 * Binds a list of Mill entries to rows that show the mill name and the project name. The two text
 * views are cached in a SubjectViewHolder on each row's tag, so recycled rows skip the lookups.
 */
package com.obdera.yanxiu.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.bean.Mill;

import java.util.ArrayList;

public class SubjectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Mill> list;

	public SubjectAdapter(Context context, ArrayList<Mill> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null instead of throwing for positions at or past the end.
	 */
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
	 * The position goes straight to list.get, so it must be below getCount; both texts are
	 * overwritten on every bind.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		SubjectViewHolder holder;
		if (convertView == null) {
			holder = new SubjectViewHolder();
			convertView = inflater.inflate(R.layout.course_download_subject_item, null);// 使用布局扩充器解析xml文件
			holder.millName = (TextView) convertView.findViewById(R.id.millName);
			holder.projectName = (TextView) convertView.findViewById(R.id.projectName);
			convertView.setTag(holder);
		} else {
			holder = (SubjectViewHolder) convertView.getTag();
		}
		Mill subject = list.get(position);
		holder.millName.setText(subject.getMillName());
		holder.projectName.setText(subject.getProjectName());
		return convertView;
	}

	final class SubjectViewHolder {
		public TextView millName;
		public TextView projectName;
	}
}
