/*
 * Holds one user's statistics for one workshop as plain string properties, with a getter and
 * setter per field and no logic of its own. StatisticsRepository fills it from, and writes it to,
 * the learn_record table, one column per field, keyed by millId together with the current user's
 * id.
 */
package com.obdera.yanxiu.LearningStatistics.model;

import java.io.Serializable;

/**
 * Serializable so an instance can be passed whole where Java serialization is used; every field is
 * a String, so counts and the score are kept as text with no parsing or range checks.
 */
public class LearnRecord implements Serializable{
	private String statisticsTime;
	private String commentsNumber;
	private String communicationNumber;
	/**
	 * Links the record to a WorkShop row with the same millId; saveLearnRecord uses it, with the
	 * session uid, to choose which row to update.
	 */
	private String millId;
	private String activityNumber;
	private String logNumber;
	private String bgClassNumber;
	private String schoolNumber;
	private String loginNumber;
	private String resourcesNumber;
	private String iconUrl;
	private String homeworkNumber;
	/**
	 * Read back from the last column of loadLearnRecord's query, index 12; null until a setter or
	 * loadLearnRecord assigns it.
	 */
	private String score;
	
	
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getActivityNumber() {
		return activityNumber;
	}
	public void setActivityNumber(String activityNumber) {
		this.activityNumber = activityNumber;
	}
	public String getBgClassNumber() {
		return bgClassNumber;
	}
	public void setBgClassNumber(String bgClassNumber) {
		this.bgClassNumber = bgClassNumber;
	}
	public String getCommentsNumber() {
		return commentsNumber;
	}
	public void setCommentsNumber(String commentsNumber) {
		this.commentsNumber = commentsNumber;
	}
	public String getCommunicationNumber() {
		return communicationNumber;
	}
	public void setCommunicationNumber(String communicationNumber) {
		this.communicationNumber = communicationNumber;
	}
	public String getHomeworkNumber() {
		return homeworkNumber;
	}
	public void setHomeworkNumber(String homeworkNumber) {
		this.homeworkNumber = homeworkNumber;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getLogNumber() {
		return logNumber;
	}
	public void setLogNumber(String logNumber) {
		this.logNumber = logNumber;
	}
	public String getLoginNumber() {
		return loginNumber;
	}
	public void setLoginNumber(String loginNumber) {
		this.loginNumber = loginNumber;
	}
	public String getMillId() {
		return millId;
	}
	public void setMillId(String millId) {
		this.millId = millId;
	}
	public String getResourcesNumber() {
		return resourcesNumber;
	}
	public void setResourcesNumber(String resourcesNumber) {
		this.resourcesNumber = resourcesNumber;
	}
	public String getSchoolNumber() {
		return schoolNumber;
	}
	public void setSchoolNumber(String schoolNumber) {
		this.schoolNumber = schoolNumber;
	}
	public String getStatisticsTime() {
		return statisticsTime;
	}
	public void setStatisticsTime(String statisticsTime) {
		this.statisticsTime = statisticsTime;
	}
}
