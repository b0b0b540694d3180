/*
 * Lists notices for management. Each row has edit and delete actions that report the row position
 * to one listener set by the screen.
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
 * 公告管理列表：每行可编辑、删除
 */
public class NoticeListAdapter2 extends SimpleListAdapter<Notice> {

	public interface OnItemClickListener {
		void onDeleteClick(View view, int position);

		void onEditClick(View view, int position);
	}

	/**
	 * May be null, in which case the taps are ignored.
	 */
	private OnItemClickListener listener;

	public NoticeListAdapter2(Context context, List<Notice> notices) {
		super(context, notices);
	}

	public void setOnItemActionListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_notice_manage_item, null);
		}
		Notice notice = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_notice_title)).setText(notice.getTitle());
		((TextView) convertView.findViewById(R.id.tv_notice_time)).setText(notice.getCreateTime());
		// New listeners on each bind capture this row's position, so a recycled view reports the
		// row it shows now, not the first one it showed.
		convertView.findViewById(R.id.tv_notice_item_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEditClick(v, position);
				}
			}
		});
		convertView.findViewById(R.id.tv_notice_item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Only the position is passed. The listener looks the notice up in its own
					// list and, after deleting, must refresh the adapter so later positions still
					// match.
					listener.onDeleteClick(v, position);
				}
			}
		});
		return convertView;
	}
}
