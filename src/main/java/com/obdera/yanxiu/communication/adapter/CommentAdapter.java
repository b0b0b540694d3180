package com.obdera.yanxiu.communication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.entity.CommentEntity;
import com.obdera.yanxiu.communication.listener.OnCommentLongClickListener;
import com.obdera.yanxiu.communication.listener.OnReplyClickListener;
import com.obdera.yanxiu.communication.view.ExpandableTextView;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帖子的回复（楼层）列表。长按自己的回复可删除，点“回复”回复该楼
 */
public class CommentAdapter extends BaseAdapter {

	private final Context context;
	private final List<CommentEntity> comments = new ArrayList<CommentEntity>();
	/** 已展开的行 -> 展开后文字的高度 */
	private final HashMap<Integer, Integer> expandedHeights = new HashMap<Integer, Integer>();
	private OnCommentLongClickListener longClickListener;
	private OnReplyClickListener replyClickListener;

	public CommentAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<CommentEntity> list) {
		comments.clear();
		expandedHeights.clear();
		addData(list);
	}

	public void addData(List<CommentEntity> list) {
		if (list != null) {
			comments.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		comments.clear();
		expandedHeights.clear();
		notifyDataSetChanged();
	}

	public void remove(CommentEntity comment) {
		comments.remove(comment);
		expandedHeights.clear();
		notifyDataSetChanged();
	}

	public void insert(CommentEntity comment, int index) {
		comments.add(Math.min(index, comments.size()), comment);
		expandedHeights.clear();
		notifyDataSetChanged();
	}

	public CommentEntity getComment(int position) {
		return comments.get(position);
	}

	public int getPosition(CommentEntity comment) {
		return comments.indexOf(comment);
	}

	/**
	 * 已加载的回复数, 即最后一条的序号（从 1 数）
	 */
	public int getLastIndex() {
		return comments.size();
	}

	public HashMap<Integer, Integer> getExpandedHeights() {
		return expandedHeights;
	}

	public void setOnCommentLongClickListener(OnCommentLongClickListener listener) {
		this.longClickListener = listener;
	}

	public void setOnReplyClickListener(OnReplyClickListener listener) {
		this.replyClickListener = listener;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_comment_item, parent, false);
		}
		final CommentEntity comment = comments.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.head_iv);
		TextView name = (TextView) convertView.findViewById(R.id.name_tv);
		TextView floor = (TextView) convertView.findViewById(R.id.floor_tv);
		TextView date = (TextView) convertView.findViewById(R.id.date_tv);
		TextView reply = (TextView) convertView.findViewById(R.id.reply_tv);
		final ExpandableTextView content = (ExpandableTextView) convertView.findViewById(R.id.content_tv);

		name.setText(comment.userName);
		floor.setText(context.getString(R.string.forum_floor, comment.floorNum));
		date.setText(comment.replyTime);
		content.setText(comment.replyContent);
		content.setExpanded(expandedHeights.containsKey(position));
		head.setImageResource(R.drawable.headsculpture);
		if (!TextUtils.isEmpty(comment.iconUrl) && !"null".equals(comment.iconUrl)) {
			ImageUtils.loadImage(context, head, AppConfig.getUid(), comment.iconUrl);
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
				if (replyClickListener != null) {
					replyClickListener.onReplyClick(comment);
				}
			}
		});
		// 只有自己的回复可以长按删除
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
