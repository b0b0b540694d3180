/*
 * Serializable holder for a user's profile. Every text field starts as an empty string and percent
 * starts at 0, and the setters only assign without any checks. toString builds a bracketed list of
 * nickName, sex, address, birthday, name, phone, email, sign and percent, leaving out the school,
 * teacher, subject, period and announcement fields.
 */
package com.obdera.yanxiu.personal.userinfo;

import android.util.Log;

import java.io.Serializable;

public class UserInfo implements Serializable {

	/** 用户名称 */
	private String	name			= "";

	/** 学科 */
	private String	subjectName		= "";

	/** 学段 */
	private String	periodName		= "";

	private String	teacherName		= "";

	/** 昵称 */
	private String	nickName		= "";

	/** 性别 */
	private String	sex				= "";

	/** 地址 */
	private String	address			= "";

	/** 生日 */
	private String	birthday		= "";

	/** 电话 */
	private String	phone			= "";

	/** 邮箱 */
	private String	email			= "";

	/** 个性签名 */
	private String	sign			= "";

	private String	schoolName		= "";

	private String	studyAnnounced	= "";

	/** 资料完成度 */
	private int		percent			= 0;

	/** 头像地址 */
	private String	iconUrl			= "";

	/** 用户id */
	private String	userId			= "";

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public String toString() {
		StringBuilder info = new StringBuilder();
		info.append("[");
		info.append("nickName=" + nickName);
		info.append(",sex=" + sex);
		info.append(",address=" + address);
		info.append(",birthday=" + birthday);
		info.append(",name=" + name);
		info.append(",phone=" + phone);
		info.append(",email=" + email);
		info.append(",sign=" + sign);
		info.append(",percent=" + percent);
		info.append("]");
		String infoStr = info.toString();
		// Every toString call also writes the built text to the debug log under the tag "test", so
		// string concatenation of this object logs it as well.
		Log.d("test", "info=" + infoStr);
		return infoStr;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setStudyAnnounced(String studyAnnounced) {
		this.studyAnnounced = studyAnnounced;
	}

	/**
	 * No method in this class assigns iconUrl or userId, so on a new instance these getters return
	 * empty strings.
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	public String getUserId() {
		return userId;
	}

}
