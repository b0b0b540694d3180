/*
 * Base for comment lists whose text can be expanded. getView inflates or reuses a row, resets the
 * avatar to the default and lets the subclass fill the row, then restores the row's expanded
 * state. Which rows are expanded is kept in expandedHeights, keyed by position. Every bind
 * attaches fresh click and long-click listeners that capture that position and comment, and they
 * pass the events to the subclass hooks.
 */
package com.obdera.yanxiu.communication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.view.ExpandableTextView;
import com.obdera.yanxiu.phone.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 回复/评论列表的共同部分：点文字展开或收起（记下展开后的高度），点“回复”回复该条，
 * 长按自己的一条可删除。子类填写每行的文字和头像，并把回复、长按交给各自的监听
 */
public abstract class ExpandableCommentAdapter<T> extends BaseAdapter {

	protected final Context context;
	private final int layoutId;
	private final List<T> comments = new ArrayList<T>();
	/** 已展开的行 -> 展开后文字的高度 */
	private final HashMap<Integer, Integer> expandedHeights = new HashMap<Integer, Integer>();

	protected ExpandableCommentAdapter(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	/**
	 * 填写一行：名字、时间、内容等文字和头像（head 已设为默认头像）
	 */
	protected abstract void bindComment(View view, T comment, ImageView head, ExpandableTextView content);

	/** 发这一条的用户 */
	protected abstract String getUserId(T comment);

	/** 点了这一条的“回复” */
	protected abstract void onReply(T comment);

	/**
	 * 长按自己的一条；有监听处理时返回 true
	 */
	protected abstract boolean onOwnLongClick(T comment);

	/**
	 * Replacing the data resets every expanded state before the new list is added and the view
	 * refreshed.
	 */
	public void setData(List<T> list) {
		comments.clear();
		expandedHeights.clear();
		addData(list);
	}

	/**
	 * Appending leaves the existing positions unchanged, so the expanded states are kept.
	 */
	public void addData(List<T> list) {
		if (list != null) {
			comments.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void insert(T comment, int index) {
		// An index past the end appends, for example index 50 with 10 items inserts at 10.
		comments.add(Math.min(index, comments.size()), comment);
		expandedHeights.clear();
		notifyDataSetChanged();
	}

	public void remove(T comment) {
		comments.remove(comment);
		expandedHeights.clear();
		notifyDataSetChanged();
	}

	public void clear() {
		comments.clear();
		expandedHeights.clear();
		notifyDataSetChanged();
	}

	public T getComment(int position) {
		return comments.get(position);
	}

	public int getPosition(T comment) {
		return comments.indexOf(comment);
	}

	/**
	 * Returns the live map itself, not a copy.
	 */
	public HashMap<Integer, Integer> getExpandedHeights() {
		return expandedHeights;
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
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		final T comment = comments.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.head_iv);
		final ExpandableTextView content = (ExpandableTextView) convertView.findViewById(R.id.content_tv);
		// The default avatar is reset before binding, so a recycled row never keeps the previous
		// avatar while a new one loads.
		head.setImageResource(R.drawable.headsculpture);
		bindComment(convertView, comment, head, content);
		// A recycled view keeps its old expanded state until this line sets it from the map.
		content.setExpanded(expandedHeights.containsKey(position));
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (content.isExpanded()) {
					content.setExpanded(false);
					expandedHeights.remove(position);
				} else {
					content.setExpanded(true);
					// The new height is only known after layout, so it is read in a runnable
					// posted to the view.
					content.post(new Runnable() {
						@Override
						public void run() {
							expandedHeights.put(position, content.getHeight());
						}
					});
				}
			}
		});
		convertView.findViewById(R.id.reply_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReply(comment);
			}
		});
		// 只有自己的一条可以长按删除
		final boolean own = TextUtils.equals(getUserId(comment), AppConfig.getUserId());
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press on someone else's comment returns false, so the event is not
				// consumed.
				return own && onOwnLongClick(comment);
			}
		});
		return convertView;
	}
}
