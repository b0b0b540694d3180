/*
 * Stores study-progress rows in the user_study_action table and turns them into the upload
 * payload. Player records enter through saveAll or saveRecord. These look up a row by uid, millID
 * and videoID, then either add the new duration to it or insert a fresh row. The uploader calls
 * getStudyRecordsJson to read up to 30 rows as a JSON array. After the server accepts them,
 * deleteRecords removes the same ordered slice, so the ordering and limit of those two queries
 * must stay in step.
 */
package com.obdera.yanxiu.course.player.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.classroom.cdelplayer.paper.StudyRecord;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.StringUtil;
import com.obdera.yanxiu.course.data.CourseDatabase;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.Hashtable;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  学习行为数据同步帮助类
 *
 */
public class StudyActionDb {

	/**
	 * 根据本地数据库中的学习记录返回学习行为json
	 */
	public static String getStudyRecordsJson(String uid, String timestamp) {
		String studyRecords = "";
		String lastStudyTime = "";
		if (StringUtil.isEmpty(uid)) {// 判断uid是否为空
			return studyRecords;
		} else {
			if (!StringUtil.isNotEmpty(timestamp)) {
				lastStudyTime = "1" + "000000000";
			} else {
				String tmptimestamp = "1" + timestamp + "000000000";
				lastStudyTime = tmptimestamp.substring(0, 10);
			}

			try {
				// Ordering by courseID then studyTime descending with limit 30 matches the
				// subquery in deleteRecords; changing one without the other would delete rows that
				// were never sent.
				String selectUserLearnLog = "select courseID,studyTime,videoPlayposition,duration,videoID,jyID,uid ,millID from user_study_action where uid = ? order by courseID, studyTime DESC limit 0,30";
				Cursor cursor = CourseDatabase.getInstance().rawQuery(selectUserLearnLog, new String[] { uid });
				// With no rows the method falls through and returns the empty string, which the
				// uploader reads as nothing to send.
				if (cursor.getCount() > 0) {
					JSONArray records = new JSONArray();
					String course = "";
					JSONObject studyRecordJson = null;
					while (cursor.moveToNext()) {
						course = cursor.getString(0);
						// Rows with an empty courseID are left out of the JSON yet still take one
						// of the 30 slots, so a successful upload deletes them as well.
						if (StringUtil.isNotEmpty(course)) {
							// nextbeginTime, studyTime, courseID, userID
							studyRecordJson = new JSONObject();
							studyRecordJson.put("userID", uid);// 用户id
							studyRecordJson.put("courseID", course);// 课程id
							studyRecordJson.put("videoID", cursor.getString(4));// 视频id
							// The "studyTime" key carries the parsed duration column, not the
							// studyTime column; a non-numeric value throws here and the catch
							// below leaves the result empty for the whole batch.
							int studyTime = Integer.parseInt(cursor.getString(3));
							studyRecordJson.put("nextBeginTime", cursor.getString(2));// 播放的位置
							studyRecordJson.put("studyTime", studyTime + "");
							studyRecordJson.put("millID", cursor.getString(7));
							if (studyRecordJson != null) {
								records.put(studyRecordJson);
							}
						}
					}
					cursor.close();
					studyRecords = records.toString();
					return studyRecords;
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
 
			
		}
		return studyRecords;
	}

	/**
	 * 把从paper播放器中的学习记录上传到数据库
	 */
	public static void insertRecord(StudyRecord record) {
		if (record != null) {
			try {
				String sql = "insert into user_study_action(millID,courseID,studyTime,videoPlayposition,duration,videoID,jyID,uid) values (?,?,?,?,?,?,?,?)";
				Object[] paramsObj = new Object[] { record.millId, record.courseId, record.studyTime, record.playPosition, record.duration + "", record.videoId, record.jyId, record.uid };
				CourseDatabase.getInstance().execSQL(sql, paramsObj);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 保存所有的学习记录
	 */
	public static void saveAll(Hashtable<String, StudyRecord> records) {
		if (records != null) {
			Set<String> keys = records.keySet();
			// Each record goes through saveRecord, so every entry costs one lookup followed by one
			// update or insert.
			for (Object key : keys) {
				saveRecord(records.get(key));
			}
		}
	}

	/**
	 * 查找数据库里的存储的学习记录
	 */
	public static StudyRecord queryRecord(StudyRecord record) {
		StudyRecord queryoldRecord = null;
		if (record != null) {
			try {
				String selectUserLearnLog = "select duration from user_study_action where uid = ? and millID=? and videoID = ?";
				// The three-column key matches updateRecord's where clause, so a row found here is
				// the one that gets updated.
				Cursor cursor = CourseDatabase.getInstance().rawQuery(selectUserLearnLog, new String[] { record.uid, record.millId, record.videoId });
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					// The returned record copies every field of the argument except duration,
					// which holds the stored value; null means no row matched or the query failed.
					queryoldRecord = new StudyRecord();
					queryoldRecord.millId = record.millId;
					queryoldRecord.courseId = record.courseId;
					queryoldRecord.duration = cursor.getString(0);
					queryoldRecord.jyId = record.jyId;
					queryoldRecord.studyTime = record.studyTime;
					queryoldRecord.uid = record.uid;
					queryoldRecord.videoId = record.videoId;
					queryoldRecord.playPosition = record.playPosition;
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return queryoldRecord;
	}

	/**
	 * 跟新数据库中的学习行为数据
	 */
	public static void updateRecord(StudyRecord oldRecord, StudyRecord newRecord) {
		String table = "user_study_action";
		String whereClause = "uid = ? and millID=? and videoID = ?";
		String[] whereArgs = new String[] { newRecord.uid, newRecord.millId, newRecord.videoId };
		ContentValues values = new ContentValues();
		values.put("millID", newRecord.millId);
		values.put("courseID", newRecord.courseId);
		int duration=0;
		try {
			int durationNew = Integer.parseInt(newRecord.duration); 
			// Durations accumulate: a stored "120" plus a new "30" writes "150". If either string
			// is not an integer, duration stays 0 and the row's total is written as "0".
			duration = Integer.parseInt(oldRecord.duration) + durationNew;
		} catch (Exception e) {
			DebugMode.error("UserActionService", "NumberFormatException");
		}
			
		values.put("duration", duration+"");
		values.put("jyID", newRecord.jyId);
		values.put("studyTime", newRecord.studyTime);
		values.put("uid", newRecord.uid);
		values.put("videoID", newRecord.videoId);
		values.put("videoPlayposition", newRecord.playPosition);

		int count = CourseDatabase.getInstance().update(table, values, whereClause, whereArgs);
		// When no row matched the key, the new record is inserted with only its own duration.
		if (count <= 0) {
			insertRecord(newRecord);
		}
	}

	/**
	 * 首先判断数据库中的记录是否存在，如果不存在，就插入，存在就跟新
	 */
	public static void saveRecord(StudyRecord record) {
		if (record != null) {
			StudyRecord oldRecord = queryRecord(record);
			if (oldRecord != null) {
				updateRecord(oldRecord, record);
			} else {
				insertRecord(record);
			}
		}
	}

	/**
	 * 判断是否有需要上传的学习行为
	 */
	public static boolean hasRecords() {
		// Unlike getStudyRecordsJson, the uid comes from the session, so the check is for the
		// logged-in user.
		String uid = SessionState.getUid();
		if (StringUtil.isEmpty(uid)) {// 判断uid是否为空
			return false;
		}

		try {
			String selectUserLearnLog = "select courseID,studyTime,videoPlayposition,duration,videoID,jyID,uid from user_study_action where uid = ? order by courseID, studyTime DESC limit 0,30";
			Cursor cursor = CourseDatabase.getInstance().rawQuery(selectUserLearnLog, new String[] { uid });
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 提交完后，删除数据库中提交过的前30条数据
	 */
	public static void deleteRecords(String uid) {
		if (StringUtil.isNotEmpty(uid)) {
			// 删除提交过的前30条数据
			String sql = "delete from user_study_action where rowid in (select rowid from user_study_action where uid = ? order by courseID, studyTime DESC limit 30)";
			try {
				CourseDatabase.getInstance().execSQL(sql, new Object[] { uid });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
