/*
 * Lists the workshops on the main message screen, one name per row, using the context and list
 * held by SimpleListAdapter.
 */
package com.obdera.yanxiu.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.bean.CourseGroup;

import java.util.List;

/**
 * 信息主界面的坊列表
 */
public class MessageGroupAdapter extends SimpleListAdapter<CourseGroup> {

	public MessageGroupAdapter(Context context, List<CourseGroup> groups) {
		super(context, groups);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the item's root layout params are not applied.
			convertView = View.inflate(context, R.layout.message_fang_item, null);
		}
		CourseGroup group = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_fang_name)).setText(group.getMillName());
		return convertView;
	}
}
