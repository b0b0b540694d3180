/*
 * One reply (floor) of a post, filled from replyList in CommentRequest and shown by
 * CommentAdapter.
 */
package com.obdera.yanxiu.communication.entity;

/**
 * 帖子的一条回复（楼层）
 */
public class CommentEntity {

	public String replyId;
	public String floorNum;
	public String listOrder;
	public String userId;
	public String standId;
	public String userName;
	public String iconUrl;
	public String replyContent;
	public String replyTime;
	/** 被回复人的用户id，"0"或空为直接回帖 */
	public String receiver;
	public String receiverFloorNum;
	/** 1 为回复某楼 */
	public String flag;
}
