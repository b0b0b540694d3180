package com.obdera.frame.entity;

import java.io.Serializable;

/**
 * 用户意见反馈：反馈内容与联系方式（邮箱或手机号）
 */
public class Feedback implements Serializable {

	private String content;
	private String contact;

	public Feedback(String content, String contact) {
		this.content = content;
		this.contact = contact;
	}

	public String getContent() {
		return content;
	}

	public String getContact() {
		return contact;
	}
}
