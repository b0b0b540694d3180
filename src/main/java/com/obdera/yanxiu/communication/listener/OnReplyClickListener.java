/*
 * Callback for a click on a reply's reply button.
 */
package com.obdera.yanxiu.communication.listener;

import com.obdera.yanxiu.communication.entity.CommentEntity;

/**
 * 点击某楼的“回复”
 */
public interface OnReplyClickListener {
	void onReplyClick(CommentEntity comment);
}
