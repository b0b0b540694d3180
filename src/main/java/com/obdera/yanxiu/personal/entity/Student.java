/*
 * Serializable value holder for one workshop trainee, with four string fields (name, user name,
 * phone, user id), each behind a plain getter and setter; nothing is checked or defaulted, so
 * unset fields stay null.
 */
package com.obdera.yanxiu.personal.entity;

import java.io.Serializable;

/**
 * 工作坊学员：姓名、用户名、手机号、用户ID
 */
public class Student implements Serializable {

	private String name;
	private String userName;
	private String phone;
	private String userId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
