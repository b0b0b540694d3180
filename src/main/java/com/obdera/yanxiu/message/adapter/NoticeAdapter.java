/*
 * Shows notices as rows with title, publisher name and creation time, read from the list held by
 * SimpleListAdapter.
 */
package com.obdera.yanxiu.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.entity.Notice;

import java.util.List;

/**
 * 公告列表
 */
public class NoticeAdapter extends SimpleListAdapter<Notice> {

	public NoticeAdapter(Context context, List<Notice> notices) {
		super(context, notices);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_notice_item, null);
		}
		// The position indexes the current list directly, so a changed list needs
		// notifyDataSetChanged before the next bind.
		Notice notice = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_notice_title)).setText(notice.getTitle());
		((TextView) convertView.findViewById(R.id.tv_notice_user)).setText(notice.getUserName());
		((TextView) convertView.findViewById(R.id.tv_notice_time)).setText(notice.getCreateTime());
		return convertView;
	}
}
