/*
 * Callback a comment row uses to report a like toggle or a reply on one comment.
 */
package com.obdera.yanxiu.course.utils;

import com.obdera.yanxiu.course.entity.CommentItem;

/**
 * 评论行上的操作：action "0" 点赞/取消赞，"1" 回复。
 */
public interface CommentActionListener {

	void onAction(CommentItem comment, String action);
}
