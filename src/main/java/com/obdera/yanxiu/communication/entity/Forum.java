/*
 * A forum post row, filled from forumList in ForumRequest and shown by ForumListAdapter; its flags
 * are "1"/other text.
 */
package com.obdera.yanxiu.communication.entity;

/**
 * 论坛帖子（FORUM_LIST 的 forumList 一行）
 */
public class Forum {

	public String topicId;
	/** 所属分类的id（categoryId） */
	public String topicType;
	public String title;
	public String content;
	public String iconUrl;
	public String standId;
	public String userName;
	public String lastReplyTime;
	public String isTop;
	public String isDigest;
	public String replyCount;
}
