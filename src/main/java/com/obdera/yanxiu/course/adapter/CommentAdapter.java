/*
 * Adapts a list of CommentItem to rows showing user name, time, content and praise count. Rows are
 * recycled through a ViewHolder, and every bind sets the text, the praise icon and the click
 * listeners again. Clicks on the praise icon and the reply button go to the CommentActionListener
 * as action "0" or "1" along with the row's comment.
 */
package com.obdera.yanxiu.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.entity.CommentItem;
import com.obdera.yanxiu.course.utils.CommentActionListener;

import java.util.List;

/**
 * 评论列表：用户名、时间、内容、赞数；点赞图标和回复按钮交给 CommentActionListener。
 */
public class CommentAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<CommentItem> comments;
	private CommentActionListener actionListener;

	public CommentAdapter(Context context, List<CommentItem> comments) {
		this.inflater = LayoutInflater.from(context);
		this.comments = comments;
	}

	public void setActionListener(CommentActionListener listener) {
		this.actionListener = listener;
	}

	/**
	 * Replaces the list reference; refresh() covers changes made inside the same list.
	 */
	public void setData(List<CommentItem> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of failing.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only newly inflated rows look up their views; recycled rows reuse the holder stored in
		// their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.course_comment_item, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.comment_user_name);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.praiseImage = (ImageView) convertView.findViewById(R.id.comment_praise_image);
			holder.praiseCount = (TextView) convertView.findViewById(R.id.comment_praise_count);
			holder.reply = (TextView) convertView.findViewById(R.id.comment_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommentItem comment = comments.get(position);
		holder.userName.setText(comment.getUserName());
		holder.time.setText(comment.getCreateTime());
		holder.content.setText(comment.getContent());
		holder.praiseCount.setText(String.valueOf(comment.getPraiseCount()));
		// Only the praise state "1" shows the praised icon; any other value, null included, shows
		// the plain one.
		holder.praiseImage.setImageResource("1".equals(comment.getPraiseState())
				? R.drawable.course_comment_praised : R.drawable.course_comment_praise);
		// Listeners are reset on every bind so that a recycled row acts on its current comment,
		// not the one it showed before.
		holder.praiseImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null)
					actionListener.onAction(comment, "0");
			}
		});
		holder.reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null)
					actionListener.onAction(comment, "1");
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView userName;
		TextView time;
		TextView content;
		ImageView praiseImage;
		TextView praiseCount;
		TextView reply;
	}
}
