/*
 * Fills the rows of a post's replies (floor, name, date, content, avatar) on top of the shared
 * expandable row logic. Reply clicks and long presses on the user's own replies go to optional
 * listeners that callers set.
 */
package com.obdera.yanxiu.communication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.entity.CommentEntity;
import com.obdera.yanxiu.communication.listener.OnCommentLongClickListener;
import com.obdera.yanxiu.communication.listener.OnReplyClickListener;
import com.obdera.yanxiu.communication.view.ExpandableTextView;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.util.ImageUtils;

/**
 * 帖子的回复（楼层）列表。长按自己的回复可删除，点“回复”回复该楼
 */
public class CommentAdapter extends ExpandableCommentAdapter<CommentEntity> {

	private OnCommentLongClickListener longClickListener;
	private OnReplyClickListener replyClickListener;

	public CommentAdapter(Context context) {
		super(context, R.layout.forum_comment_item);
	}

	/**
	 * 已加载的回复数, 即最后一条的序号（从 1 数）
	 */
	public int getLastIndex() {
		// For example, with 20 replies loaded the last one has index 20.
		return getCount();
	}

	public void setOnCommentLongClickListener(OnCommentLongClickListener listener) {
		this.longClickListener = listener;
	}

	public void setOnReplyClickListener(OnReplyClickListener listener) {
		this.replyClickListener = listener;
	}

	@Override
	protected void bindComment(View view, CommentEntity comment, ImageView head, ExpandableTextView content) {
		((TextView) view.findViewById(R.id.name_tv)).setText(comment.userName);
		((TextView) view.findViewById(R.id.floor_tv)).setText(context.getString(R.string.forum_floor, comment.floorNum));
		((TextView) view.findViewById(R.id.date_tv)).setText(comment.replyTime);
		content.setText(comment.replyContent);
		// The icon URL can arrive as empty or as the text "null"; in both cases the default head
		// set by the base class stays in place.
		if (!TextUtils.isEmpty(comment.iconUrl) && !"null".equals(comment.iconUrl)) {
			ImageUtils.loadImage(context, head, AppConfig.getUid(), comment.iconUrl);
		}
	}

	@Override
	protected String getUserId(CommentEntity comment) {
		return comment.userId;
	}

	@Override
	protected void onReply(CommentEntity comment) {
		if (replyClickListener != null) {
			replyClickListener.onReplyClick(comment);
		}
	}

	@Override
	protected boolean onOwnLongClick(CommentEntity comment) {
		if (longClickListener != null) {
			longClickListener.onCommentLongClick(comment);
			return true;
		}
		return false;
	}
}
