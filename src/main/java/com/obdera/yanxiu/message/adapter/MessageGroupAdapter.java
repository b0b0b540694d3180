package com.obdera.yanxiu.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.bean.CourseGroup;

import java.util.List;

/**
 * 信息主界面的坊列表
 */
public class MessageGroupAdapter extends BaseAdapter {

	private Context context;
	private List<CourseGroup> groups;

	public MessageGroupAdapter(Context context, List<CourseGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	public void setData(List<CourseGroup> groups) {
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_fang_item, null);
		}
		CourseGroup group = groups.get(position);
		((TextView) convertView.findViewById(R.id.tv_fang_name)).setText(group.getMillName());
		return convertView;
	}
}
