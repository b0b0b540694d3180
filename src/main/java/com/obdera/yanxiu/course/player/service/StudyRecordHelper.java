/*
 * Wraps HistoryDao calls for one user, course, courseware and keyId, fixed at construction, so
 * callers pass only the video and timing values. saveOnce checks hasRecord first and inserts only
 * when no history row exists. saveProgress passes the current play position to
 * HistoryDao.updateHistory.
 */
package com.obdera.yanxiu.course.player.service;

import android.content.Context;

import com.obdera.yanxiu.course.data.HistoryDao;

/**
 * 学习记录本地帮助类
 * 
 *
 */
public class StudyRecordHelper {
	private String userId;
	private String courseId;
	private String cwareId;
	private String keyId;
	public StudyRecordHelper(Context context,String userId,String courseId,String cwareId,String keyId) {
		this.userId = userId;
		this.courseId = courseId;
		this.cwareId = cwareId;
		this.keyId = keyId;
	}
	
	/**
	 * 保存播放进度到本地数据库
	 */
	public void saveProgress(String videoId, int playPosition, String studyTime, String studyDuration) {
		HistoryDao.updateHistory(videoId, cwareId, playPosition,userId,courseId,keyId, studyTime, studyDuration);
	}
	
	/**
	 * 仅首次播放时插入历史记录 已有则不插
	 */
	public void saveOnce(String videoId, String studyTime, String studyDuration) {
		if (!hasRecord(videoId)) 
			HistoryDao.insertHistory(videoId,userId,cwareId,courseId,keyId,studyTime,studyDuration);
	}

	/**
	 * Returns the last play position HistoryDao stores for the video, not a study duration.
	 */
	public int getDuration(String videoId) {
		return HistoryDao.getLastPlayPosition(videoId,cwareId, userId,courseId);
	}
	
	public boolean hasRecord(String videoId) {
		return HistoryDao.hasHistory(videoId,cwareId, userId,courseId);
	}
	
}
