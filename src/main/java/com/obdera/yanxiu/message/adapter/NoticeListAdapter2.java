package com.obdera.yanxiu.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.entity.Notice;

import java.util.List;

/**
 * 公告管理列表：每行可编辑、删除
 */
public class NoticeListAdapter2 extends BaseAdapter {

	public interface OnItemClickListener {
		void onDeleteClick(View view, int position);

		void onEditClick(View view, int position);
	}

	private Context context;
	private List<Notice> notices;
	private OnItemClickListener listener;

	public NoticeListAdapter2(Context context, List<Notice> notices) {
		this.context = context;
		this.notices = notices;
	}

	public void setData(List<Notice> notices) {
		this.notices = notices;
	}

	public void setOnItemActionListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_notice_manage_item, null);
		}
		Notice notice = notices.get(position);
		((TextView) convertView.findViewById(R.id.tv_notice_title)).setText(notice.getTitle());
		((TextView) convertView.findViewById(R.id.tv_notice_time)).setText(notice.getCreateTime());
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
					listener.onDeleteClick(v, position);
				}
			}
		});
		return convertView;
	}
}
