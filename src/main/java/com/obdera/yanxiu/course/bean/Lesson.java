/*
 * Extends CwareItem with per-lesson state: whether it can be played, an int progress, a finished
 * flag, its order, id, title and teacher name. Each is reached through a plain getter and setter,
 * and all of them start at Java defaults until set.
 */
package com.obdera.yanxiu.course.bean;

import com.obdera.classroom.cwarepackage.CwareItem;

/**
 * 讲堂
 */
public class Lesson extends CwareItem {
	private boolean playable;
	/**
	 * Progress is an int here, while Course and Video keep their learn progress as text.
	 */
	private int progress;
	private int lessonOrder;
	private boolean finished;
	private String lessonId;
	private String title;// 标题
	private String teacher;// 讲师名称
    private boolean locked=false;


    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public boolean isPlayable() {
		return playable;
	}

	public void setPlayable(boolean playable) {
		this.playable = playable;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setLessonOrder(int lessonOrder) {
		this.lessonOrder = lessonOrder;
	}

	public int getLessonOrder() {
		return lessonOrder;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public String getLessonId() {
		return lessonId;
	}

	public void setLessonId(String lessonId) {
		this.lessonId = lessonId;
	}

}
