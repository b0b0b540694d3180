/*
 * Pairs a workshop id with its display name; rows of the work_shop table and entries of the popup
 * list both map onto it.
 */
package com.obdera.yanxiu.LearningStatistics.model;

import java.io.Serializable;

public class WorkShop implements Serializable{
	private String millId;
	private String millName;
	public String getMillId() {
		return millId;
	}
	public void setMillId(String millId) {
		this.millId = millId;
	}
	public String getMillName() {
		return millName;
	}
	public void setMillName(String millName) {
		this.millName = millName;
	}
}
