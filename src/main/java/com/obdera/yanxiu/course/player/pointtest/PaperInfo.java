/*
 * Immutable holder for one point test: its test id, open type and title, all fixed at
 * construction.
 */
package com.obdera.yanxiu.course.player.pointtest;

/**
 * 一个点题（视频中到点弹出的练习）。
 */
public class PaperInfo {
	private final String testId;
	private final String pointOpenType;
	private final String title;

	public PaperInfo(String testId, String pointOpenType, String title) {
		this.testId = testId;
		this.pointOpenType = pointOpenType;
		this.title = title;
	}

	public String getTestId() {
		return testId;
	}

	public String getPointOpenType() {
		return pointOpenType;
	}

	public String getTitle() {
		return title;
	}
}
