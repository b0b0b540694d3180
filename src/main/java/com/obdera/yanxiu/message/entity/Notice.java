/*
 * Serializable record for a notice, also used to submit a forum post. images is untyped so that a
 * notice can hold address strings and a post can hold image entries. categoryId and assessPeriodId
 * apply only to posts.
 */
package com.obdera.yanxiu.message.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 公告（也用作论坛帖子的提交实体）
 */
public class Notice implements Serializable {

	// 公告ID（编辑时有值，发布新公告时为空）
	private String noticeId;
	// 打开详情页用的ID与类型
	private String id;
	private String typeId;
	/**
	 * Filled when a notice is read back from the local cache.
	 */
	private String millId;
	private String title;
	private String content;
	// 发布者
	private String userId;
	private String userName;
	private String createTime;
	// 公告图片为地址（本地图片以 file:// 开头），论坛帖子为 ImageEntry
	private List<?> images;
	// 论坛帖子用
	private String categoryId;
	private String assessPeriodId;

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getMillId() {
		return millId;
	}

	public void setMillId(String millId) {
		this.millId = millId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * The caller picks the element type and the cast is unchecked. Asking for String on a list of
	 * image entries fails only when an element is used, with a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getImages() {
		return (List<T>) images;
	}

	/**
	 * Accepts any list; NoticeDao reads it as strings when saving and always gives strings back.
	 */
	public void setImages(List<?> images) {
		this.images = images;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getAssessPeriodId() {
		return assessPeriodId;
	}

	public void setAssessPeriodId(String assessPeriodId) {
		this.assessPeriodId = assessPeriodId;
	}
}
