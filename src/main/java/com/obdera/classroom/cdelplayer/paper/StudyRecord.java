/*
 * Plain holder of public string fields for one study action; times, positions and durations are
 * all kept as text.
 */
package com.obdera.classroom.cdelplayer.paper;

/**
 * 一条学习行为记录（表 user_study_action 的一行）。
 */
public class StudyRecord {
	public String millId;
	public String courseId;
	/** 记录时间 */
	public String studyTime;
	/** 播放位置 */
	public String playPosition;
	/** 学习时长（秒） */
	public String duration;
	public String videoId;
	/** 讲义id */
	public String jyId;
	public String uid;
}
