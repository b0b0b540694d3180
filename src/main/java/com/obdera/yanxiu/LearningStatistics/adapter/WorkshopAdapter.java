/*
 * Shows the groups of the learning-statistics page as one text row each, colouring the selected
 * group blue and the others dark grey. The caller swaps the list through setData, which refreshes
 * the list view. Rows are recycled: the inflated row stores its name TextView as its tag, so a
 * reused row skips findViewById.
 */
package com.obdera.yanxiu.LearningStatistics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.bean.CourseGroup;

import java.util.List;

/**
 * 学情统计页的小组（工作坊）列表，选中的一项以蓝色显示
 */
public class WorkshopAdapter extends BaseAdapter {
	/**
	 * Held by reference and never copied, so changes the caller makes to this list show up at the
	 * next refresh.
	 */
	private List<CourseGroup> groups;
	private Context context;

	public WorkshopAdapter(List<CourseGroup> groups, Context context) {
		this.groups = groups;
		this.context = context;
	}

	public void setData(List<CourseGroup> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView and getItem are never called while groups is
		// null.
		return (groups == null ? 0 : groups.size());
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
		TextView nameView;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.workshop_item, null);
			nameView = (TextView) convertView.findViewById(R.id.tv_workshop_name);
			// The tag holds the TextView itself, and the else branch relies on that to find it
			// again.
			convertView.setTag(nameView);
		} else {
			nameView = (TextView) convertView.getTag();
		}
		CourseGroup group = groups.get(position);
		// 分组细到工作坊时显示“班型 - 工作坊”
		if ("1".equals(group.getType()) && !TextUtils.isEmpty(group.getMillName())) {
			nameView.setText(group.getName() + " - " + group.getMillName());
		} else {
			nameView.setText(group.getName());
		}
		// The colour is set on every bind, because a recycled row may still carry the other
		// colour.
		nameView.setTextColor(group.isSelected() ? Color.parseColor("#2E86DE") : Color.parseColor("#333333"));
		return convertView;
	}
}
