/*
 * Callback for a long press on one's own reply.
 */
package com.obdera.yanxiu.communication.listener;

import com.obdera.yanxiu.communication.entity.CommentEntity;

/**
 * 长按自己的回复（删除）
 */
public interface OnCommentLongClickListener {
	void onCommentLongClick(CommentEntity comment);
}
