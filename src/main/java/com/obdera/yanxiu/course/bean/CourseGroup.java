/*
 * Serializable bean for one workshop grouping: id and name hold the class type (project), and
 * subId and millName hold the workshop. getMillId reads the same subId field, so the two accessors
 * always agree.
 */
package com.obdera.yanxiu.course.bean;

import java.io.Serializable;

/**
 * 工作坊分组：所属班型(id)下的一个工作坊(subId = millID)。type "1" 表示分组细到工作坊，
 * fangFlag 是用户在该坊的角色（"1" 坊主，"3" 坊员）。
 */
public class CourseGroup implements Serializable {

	private String id;
	private String name;
	private String subId;
	private String millName;
	private String type;
	private String fangFlag;
	/**
	 * Starts false, and only setSelected changes it.
	 */
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	/**
	 * Has no field of its own, so setSubId also changes what this returns.
	 */
	public String getMillId() {
		return subId;
	}

	public String getMillName() {
		return millName;
	}

	public void setMillName(String millName) {
		this.millName = millName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFangFlag() {
		return fangFlag;
	}

	public void setFangFlag(String fangFlag) {
		this.fangFlag = fangFlag;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
