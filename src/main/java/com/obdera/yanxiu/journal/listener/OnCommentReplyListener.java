/*
 * Receives the comment the user chose to reply to, from the adapter's onReply.
 */
package com.obdera.yanxiu.journal.listener;

import com.obdera.yanxiu.journal.entity.JournalComment;

/**
 * 点击评论的“回复”
 */
public interface OnCommentReplyListener {
	void onCommentReply(JournalComment comment);
}
