/*
 * Describes one specialty (mill) together with the class type (project) it belongs to. It copies
 * the parent's projectID and projectName so a Mill can be stored and read on its own, and
 * CourseDao.saveMill keys its row on uid, projectID and millID.
 */
package com.obdera.yanxiu.course.bean;

import java.io.Serializable;

/**
 * 专业
 */
public class Mill implements Serializable {

	// 专业ID
	private String millID;

	// 专业名
	private String millName;

	// 所属专业班型名字
	private String projectName;

	// 所属专业班型ID
	private String projectID;

	// 专业排序
	private int millOrder;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public String getMillID() {
		return millID;
	}

	public void setMillID(String millID) {
		this.millID = millID;
	}

	public String getMillName() {
		return millName;
	}

	public void setMillName(String millName) {
		this.millName = millName;
	}

	/**
	 * saveMill writes this value, but the DAO's read methods don't set it, so Mill objects they
	 * return carry 0.
	 */
	public int getMillOrder() {
		return millOrder;
	}

	public void setMillOrder(int millOrder) {
		this.millOrder = millOrder;
	}
}
