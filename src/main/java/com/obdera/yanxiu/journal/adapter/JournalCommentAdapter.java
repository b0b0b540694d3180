package com.obdera.yanxiu.journal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.view.ExpandableTextView;
import com.obdera.yanxiu.journal.entity.JournalComment;
import com.obdera.yanxiu.journal.listener.OnCommentLongClickListener;
import com.obdera.yanxiu.journal.listener.OnCommentReplyListener;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 日志评论列表。长按自己的评论可删除，点“回复”回复该评论
 */
public class JournalCommentAdapter extends BaseAdapter {

	private final Context context;
	private final List<JournalComment> comments = new ArrayList<JournalComment>();
	/** 已展开的行 -> 展开后文字的高度 */
	private final HashMap<Integer, Integer> expandedHeights = new HashMap<Integer, Integer>();
	private OnCommentLongClickListener longClickListener;
	private OnCommentReplyListener replyListener;

	public JournalCommentAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<JournalComment> list) {
		comments.clear();
		expandedHeights.clear();
		addComments(list);
	}

	public void addComments(List<JournalComment> list) {
		if (list != null) {
			comments.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addComment(JournalComment comment, int index) {
		comments.add(Math.min(index, comments.size()), comment);
		expandedHeights.clear();
		notifyDataSetChanged();
	}

	public void removeComment(JournalComment comment) {
		comments.remove(comment);
		expandedHeights.clear();
		notifyDataSetChanged();
	}

	/**
	 * 已加载的评论数, 即最后一条的序号（从 1 数）
	 */
	public int getLoadedCount() {
		return comments.size();
	}

	public int getPosition(JournalComment comment) {
		return comments.indexOf(comment);
	}

	public HashMap<Integer, Integer> getExpandedHeights() {
		return expandedHeights;
	}

	public void setOnCommentLongClickListener(OnCommentLongClickListener listener) {
		this.longClickListener = listener;
	}

	public void setOnCommentReplyListener(OnCommentReplyListener listener) {
		this.replyListener = listener;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.journal_comment_item_layout, parent, false);
		}
		final JournalComment comment = comments.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.head_iv);
		TextView name = (TextView) convertView.findViewById(R.id.name_tv);
		TextView date = (TextView) convertView.findViewById(R.id.date_tv);
		TextView reply = (TextView) convertView.findViewById(R.id.reply_tv);
		final ExpandableTextView content = (ExpandableTextView) convertView.findViewById(R.id.content_tv);

		name.setText(comment.userName);
		date.setText(comment.commentTime);
		content.setText(comment.commentContent);
		content.setExpanded(expandedHeights.containsKey(position));
		head.setImageResource(R.drawable.headsculpture);
		if (!TextUtils.isEmpty(comment.iconUrl) && !"null".equals(comment.iconUrl)) {
			ImageUtils.loadHeadImage(context, head, comment.userId, comment.iconUrl);
		}
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (content.isExpanded()) {
					content.setExpanded(false);
					expandedHeights.remove(position);
				} else {
					content.setExpanded(true);
					content.post(new Runnable() {
						@Override
						public void run() {
							expandedHeights.put(position, content.getHeight());
						}
					});
				}
			}
		});
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (replyListener != null) {
					replyListener.onCommentReply(comment);
				}
			}
		});
		// 只有自己的评论可以长按删除
		final boolean own = TextUtils.equals(comment.userId, AppConfig.getUserId());
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (own && longClickListener != null) {
					longClickListener.onCommentLongClick(comment);
					return true;
				}
				return false;
			}
		});
		return convertView;
	}
}
