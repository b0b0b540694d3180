/*
 * Backs a two-group expandable list for one MessageList: group 0 shows its task items and group 1
 * its activity items. Each group header shows its child count and an arrow for the expanded state.
 * Every lookup goes through items, so the group index alone picks the list.
 */
package com.obdera.yanxiu.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.entity.MessageItem;
import com.obdera.yanxiu.message.entity.MessageList;

import java.util.List;

/**
 * 讨论页：第0组作业，第1组活动
 */
public class MessageAdapter extends BaseExpandableListAdapter {

	private Context context;
	private MessageList data;
	private String fangFlag;

	public MessageAdapter(Context context, MessageList data, String fangFlag) {
		this.context = context;
		this.data = data;
		this.fangFlag = fangFlag;
	}

	/**
	 * Only replaces the reference; the list shows the new data after notifyDataSetChanged is
	 * called.
	 */
	public void setData(MessageList data) {
		this.data = data;
	}

	private List<MessageItem> items(int groupPosition) {
		// Any index other than 0 maps to the activity list, so only 0 and 1 are meaningful,
		// matching getGroupCount.
		return groupPosition == 0 ? data.getTaskItems() : data.getWorkItems();
	}

	@Override
	public int getGroupCount() {
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return items(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's whole item list rather than a title object.
		return items(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when the data changes, so they are not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_msg_group_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_msg_group_name);
		TextView count = (TextView) convertView.findViewById(R.id.tv_msg_group_count);
		ImageView arrow = (ImageView) convertView.findViewById(R.id.iv_msg_group_arrow);
		name.setText(groupPosition == 0 ? "作业" : "活动");
		// Shows how many items the group holds, for example "3" for three tasks, whether or not
		// the group is expanded.
		count.setText(String.valueOf(getChildrenCount(groupPosition)));
		// The arrow image is chosen again on every bind because headers are recycled.
		arrow.setBackgroundResource(isExpanded ? R.drawable.message_retract : R.drawable.message_bounce);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_msg_child_item, null);
		}
		MessageItem item = items(groupPosition).get(childPosition);
		TextView title = (TextView) convertView.findViewById(R.id.tv_msg_item_title);
		TextView time = (TextView) convertView.findViewById(R.id.tv_msg_item_time);
		title.setText(item.getTitle());
		// Joins the two times with " - "; a missing time prints as "null".
		time.setText(item.getBeginTime() + " - " + item.getEndTime());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
