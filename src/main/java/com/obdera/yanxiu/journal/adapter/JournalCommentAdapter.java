/*
 * Adapts journal comments to the expandable comment list. The parent class binds each row and
 * handles clicks, calling back into bindComment, getUserId, onReply and onOwnLongClick. The screen
 * supplies the reply and long-click listeners. The add, insert and remove helpers pass straight to
 * the parent's list operations, so callers work with JournalComment objects directly.
 */
package com.obdera.yanxiu.journal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.adapter.ExpandableCommentAdapter;
import com.obdera.yanxiu.communication.view.ExpandableTextView;
import com.obdera.yanxiu.journal.entity.JournalComment;
import com.obdera.yanxiu.journal.listener.OnCommentLongClickListener;
import com.obdera.yanxiu.journal.listener.OnCommentReplyListener;
import com.obdera.yanxiu.phone.util.ImageUtils;

import java.util.List;

/**
 * 日志评论列表。长按自己的评论可删除，点“回复”回复该评论
 */
public class JournalCommentAdapter extends ExpandableCommentAdapter<JournalComment> {

	private OnCommentLongClickListener longClickListener;
	private OnCommentReplyListener replyListener;

	public JournalCommentAdapter(Context context) {
		super(context, R.layout.journal_comment_item_layout);
	}

	public void addComments(List<JournalComment> list) {
		addData(list);
	}

	public void addComment(JournalComment comment, int index) {
		insert(comment, index);
	}

	/**
	 * Removal relies on JournalComment.equals, which matches by commentId, so a copy of the
	 * comment rebuilt from a parcel still finds its row.
	 */
	public void removeComment(JournalComment comment) {
		remove(comment);
	}

	/**
	 * 已加载的评论数, 即最后一条的序号（从 1 数）
	 */
	public int getLoadedCount() {
		// With 20 comments loaded this returns 20, which is also the 1-based number of the last
		// comment.
		return getCount();
	}

	public void setOnCommentLongClickListener(OnCommentLongClickListener listener) {
		this.longClickListener = listener;
	}

	public void setOnCommentReplyListener(OnCommentReplyListener listener) {
		this.replyListener = listener;
	}

	@Override
	protected void bindComment(View view, JournalComment comment, ImageView head, ExpandableTextView content) {
		((TextView) view.findViewById(R.id.name_tv)).setText(comment.userName);
		((TextView) view.findViewById(R.id.date_tv)).setText(comment.commentTime);
		content.setText(comment.commentContent);
		// The avatar loads only for a non-empty URL that is not the literal text "null".
		if (!TextUtils.isEmpty(comment.iconUrl) && !"null".equals(comment.iconUrl)) {
			ImageUtils.loadHeadImage(context, head, comment.userId, comment.iconUrl);
		}
	}

	@Override
	protected String getUserId(JournalComment comment) {
		return comment.userId;
	}

	@Override
	protected void onReply(JournalComment comment) {
		if (replyListener != null) {
			replyListener.onCommentReply(comment);
		}
	}

	@Override
	protected boolean onOwnLongClick(JournalComment comment) {
		// Returns true, meaning the long click was handled, only when a listener received it; with
		// no listener it reports false.
		if (longClickListener != null) {
			longClickListener.onCommentLongClick(comment);
			return true;
		}
		return false;
	}
}
