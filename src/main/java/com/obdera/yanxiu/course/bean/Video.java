/*
 * Holds one video's IDs, name, progress text, length, order, online address and resume position,
 * each with a plain accessor. The field names match the video table's columns, though
 * nextBeginTime is stored there as TEXT while it is held here as a long.
 */
package com.obdera.yanxiu.course.bean;

/**
 * 某种课程下的具体视频
 */
public class Video {
	// 视频ID
	private String videoID;

	// 视频名字
	private String videoName;

	// 课程ID
	private String courseID;
	
	// 专业ID
	private String millID;

	// 已学进度百分比
	private String learnProgress;

	// 视频长度
	private String videoLength;

	// 视频序号
	private int videoOrder;
	
	// 视频在线地址
	private String videoUrl;

	// 下次开始播放的位置(毫秒)
	private long nextBeginTime;

	/**
	 * nextBeginTime is an offset in milliseconds into the video. Its default of 0 points at the
	 * very start, and it stays there until a position is set.
	 */
	public long getNextBeginTime() {
		return nextBeginTime;
	}

	public void setNextBeginTime(long nextBeginTime) {
		this.nextBeginTime = nextBeginTime;
	}
	
	public String getVideoID() {
		return videoID;
	}

	public void setVideoID(String videoID) {
		this.videoID = videoID;
	}

	public void setVideoOrder(int videoOrder) {
		this.videoOrder = videoOrder;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getMillID() {
		return millID;
	}

	public void setMillID(String millID) {
		this.millID = millID;
	}

	public String getLearnProgress() {
		return learnProgress;
	}

	public void setLearnProgress(String learnProgress) {
		this.learnProgress = learnProgress;
	}

	public String getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}

	public int getVideoOrder() {
		return videoOrder;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
