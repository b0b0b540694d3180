/*
 * Receives the comment the user long-pressed among their own comments.
 */
package com.obdera.yanxiu.journal.listener;

import com.obdera.yanxiu.journal.entity.JournalComment;

/**
 * 长按自己的评论（删除）
 */
public interface OnCommentLongClickListener {
	void onCommentLongClick(JournalComment comment);
}
