package com.obdera.frame.jpush.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.jpush.core.DatabaseTools;
import com.obdera.frame.jpush.entity.PushMessage;

import java.util.ArrayList;

/**
 * 推送消息列表：标题、内容、时间，未读的带圆点、标题加深。
 * 数据可以是消息集合，也可以是 URI_JPUSH_HISTORY 的游标（此时 getItem 返回移到该行的游标）。
 */
public class PushMessageListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PushMessage> list;
	private Cursor cursor;

	public PushMessageListAdapter(Context context, ArrayList<PushMessage> list) {
		this.context = context;
		this.list = list;
	}

	public PushMessageListAdapter(Context context, Cursor cursor) {
		this.context = context;
		this.cursor = cursor;
	}

	@Override
	public int getCount() {
		if (cursor != null) {
			return cursor.getCount();
		}
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		if (cursor != null) {
			cursor.moveToPosition(position);
			return cursor;
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private PushMessage getMessage(int position) {
		if (cursor != null) {
			cursor.moveToPosition(position);
			return DatabaseTools.fromCursor(cursor);
		}
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.jpush_msg_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.jpush_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.jpush_item_content);
			holder.time = (TextView) convertView.findViewById(R.id.jpush_item_time);
			holder.unread = convertView.findViewById(R.id.jpush_item_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PushMessage message = getMessage(position);
		holder.title.setText(message.getPushTitle());
		holder.content.setText(message.getPushContent());
		holder.time.setText(message.getPushTime());
		holder.unread.setVisibility(message.isRead() ? View.INVISIBLE : View.VISIBLE);
		holder.title.setTextColor(context.getResources().getColor(
				message.isRead() ? R.color.jpush_text_read : R.color.jpush_text_unread));
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
		View unread;
	}
}
