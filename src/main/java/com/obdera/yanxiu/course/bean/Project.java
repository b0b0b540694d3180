/*
 * Groups the mills of one class type under its ID, name and order. CourseDao.getProjects builds
 * one Project per stored row and fills mills from getMillsByProject.
 */
package com.obdera.yanxiu.course.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专业班型
 */
public class Project implements Serializable {

	// 专业班型ID
	private String projectID;

	// 专业班型名字
	private String projectName;

	// 专业班型的排序
	private int projectOrder;

	// 班型下的具体专业
	private ArrayList<Mill> mills = new ArrayList<Mill>();

	/**
	 * Returns the field itself, so adding to it changes this Project. mills starts as an empty
	 * list and stays non-null unless setMills is given null.
	 */
	public ArrayList<Mill> getMills() {
		return mills;
	}

	public void setMills(ArrayList<Mill> mills) {
		this.mills = mills;
	}
	
	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getProjectOrder() {
		return projectOrder;
	}

	public void setProjectOrder(int projectOrder) {
		this.projectOrder = projectOrder;
	}

}
