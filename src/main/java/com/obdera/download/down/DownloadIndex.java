/*
 * Identifies one download by course ID and video ID, and is Serializable so it can travel in
 * broadcast Intent extras. equals and hashCode use both fields and accept nulls, so the class
 * works both for queue lookups and as a map key.
 */
package com.obdera.download.down;

import java.io.Serializable;

/**
 * 下载项的标识：课程ID + 视频ID。两个字段都相同的两个索引视为同一下载。
 */
public class DownloadIndex implements Serializable {

	private final String courseId;
	private final String videoId;

	public DownloadIndex(String courseId, String videoId) {
		this.courseId = courseId;
		this.videoId = videoId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getVideoId() {
		return videoId;
	}

	/** 课件ID，即课程ID */
	public String getCwID() {
		return courseId;
	}

	public String getVideoID() {
		return videoId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DownloadIndex))
			return false;
		DownloadIndex other = (DownloadIndex) o;
		return same(courseId, other.courseId) && same(videoId, other.videoId);
	}

	private static boolean same(String a, String b) {
		// Two nulls count as equal.
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// A null field hashes as 0, so an index with both fields null hashes to 0.
		return (courseId == null ? 0 : courseId.hashCode()) * 31
				+ (videoId == null ? 0 : videoId.hashCode());
	}

	@Override
	public String toString() {
		// For example, courseId "c1" and videoId "v2" give "c1-v2"; a null field prints as "null".
		return courseId + "-" + videoId;
	}
}
