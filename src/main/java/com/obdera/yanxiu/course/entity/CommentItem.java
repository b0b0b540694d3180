/*
 * Serializable bean for one video comment, filled by CourseRequest from the commentList JSON.
 */
package com.obdera.yanxiu.course.entity;

import java.io.Serializable;

/**
 * 课程视频的一条评论。praiseState "1" 表示当前用户已赞。
 */
public class CommentItem implements Serializable {

	private String commentId;
	private String userName;
	private String content;
	private String createTime;
	/**
	 * Parsed with optInt, so a missing count arrives as 0.
	 */
	private int praiseCount;
	/**
	 * Raw server text, defaulted to "0" when the JSON lacks it; praised is derived from it once,
	 * at parse time.
	 */
	private String praiseState;
	/**
	 * Stored separately from praiseState, and neither setter updates the other, so changing only
	 * one leaves the two disagreeing.
	 */
	private boolean praised;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getPraiseState() {
		return praiseState;
	}

	public void setPraiseState(String praiseState) {
		this.praiseState = praiseState;
	}

	public boolean isPraised() {
		return praised;
	}

	public void setPraised(boolean praised) {
		this.praised = praised;
	}
}
