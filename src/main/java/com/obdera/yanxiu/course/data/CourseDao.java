/*
 * Stores and reads per-user class type (project), specialty (mill) and course rows through the
 * CourseDatabase singleton. Each save method first tries an update that matches the row's key
 * columns, inserts only when no row changed, and stamps updateTime with the current formatted
 * date. getProjects builds the whole tree by calling getMillsByProject for each project row, so
 * one project read issues one extra query per project. Reads use raw SQL with bound arguments and
 * close their cursor before returning.
 */
package com.obdera.yanxiu.course.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.util.DateUtil;
import com.obdera.yanxiu.course.bean.Course;
import com.obdera.yanxiu.course.bean.Mill;
import com.obdera.yanxiu.course.bean.Project;

import java.util.ArrayList;
import java.util.Date;

/**
 * 班型、专业及课程数据的存取
 */
public class CourseDao {

	/** 保存班型 */
	public static void saveProject(String uid, Project project) {
		String updateTime = DateUtil.format(new Date());
		// The key is uid plus projectID, so the same project saved for two users is kept as two
		// rows.
		String selection = "uid = ? and projectID = ?";
		String[] whereArgs = { uid, project.getProjectID() };

		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("projectID", project.getProjectID());
		values.put("projectName", project.getProjectName());
		values.put("projectOrder", project.getProjectOrder());
		values.put("updateTime", updateTime);

		// update returns the number of rows it changed; 0 means no row has this key, so the same
		// values, key columns included, are inserted as a new row. If two rows already share the
		// key, both are updated and nothing is inserted.
		int num = CourseDatabase.getInstance().update("project", values,
				selection, whereArgs);
		if (num <= 0) {
			CourseDatabase.getInstance().insert("project", null,
					values);
		}
	}

	/** 保存专业 */
	public static void saveMill(String uid, Mill mill) {
		String updateTime = DateUtil.format(new Date());
		// projectID is part of the key, so one millID saved under two projects is kept as two
		// rows.
		String selection = "uid = ? and projectID = ? and millID = ?";
		String[] whereArgs = { uid, mill.getProjectID(), mill.getMillID() };

		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("projectID", mill.getProjectID());
		values.put("projectName", mill.getProjectName());
		values.put("millID", mill.getMillID());
		values.put("millName", mill.getMillName());
		values.put("millOrder", mill.getMillOrder());
		values.put("updateTime", updateTime);

		int num = CourseDatabase.getInstance().update("mill", values,
				selection, whereArgs);
		if (num <= 0) {
			CourseDatabase.getInstance().insert("mill", null,
					values);
		}
	}

	/** 删除某用户的数据信息 */
	public static void deleteByUid(String uid) {
		// Each delete has its own try, so a failure on the project table still lets the mill
		// delete run. Errors are only printed and never reach the caller.
		try {
			String sql = "delete from project where uid =?";
			String[] bindArgs = { uid };
			CourseDatabase.getInstance().execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String sql = "delete from mill where uid =?";
			String[] bindArgs = { uid };
			CourseDatabase.getInstance().execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 获取用户所对应的全部班型 */
	public static ArrayList<Project> getProjects(String uid) {
		ArrayList<Project> projects = new ArrayList<Project>();
		// Only ID and name are read. projectOrder decides the list order but stays 0 on the
		// returned objects.
		String sql = "select projectID, projectName from project where uid = ? order by projectOrder asc";
		String[] args = { uid };
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, args);
		// With no rows the list stays empty rather than null.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				Project project = new Project();
				project.setProjectID(cursor.getString(0));
				project.setProjectName(cursor.getString(1));
				// This runs a nested query while the outer cursor is still open.
				project.setMills(getMillsByProject(uid, project.getProjectID()));
				projects.add(project);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return projects;
	}

	/** 获取用户下所有专业 */
	public static ArrayList<Mill> getAllMills(String uid) {
		ArrayList<Mill> mills = new ArrayList<Mill>();
		// There is no order by clause, so the list comes back in whatever order SQLite returns the
		// rows.
		String sql = "select projectID, projectName, millID, millName from mill where uid = ?";
		String[] args = { uid };
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, args);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				Mill mill = new Mill();
				mill.setProjectID(cursor.getString(0));
				mill.setProjectName(cursor.getString(1));
				mill.setMillID(cursor.getString(2));
				mill.setMillName(cursor.getString(3));
				mills.add(mill);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return mills;
	}

	/** 获取用户对应班型下的所有专业 */
	public static ArrayList<Mill> getMillsByProject(String uid, String projectId) {
		ArrayList<Mill> mills = new ArrayList<Mill>();
		String sql = "select projectID, projectName, millID, millName from mill where uid = ? and projectID = ? order by millOrder asc";
		String[] args = { uid, projectId };
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, args);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				Mill mill = new Mill();
				mill.setProjectID(cursor.getString(0));
				mill.setProjectName(cursor.getString(1));
				mill.setMillID(cursor.getString(2));
				mill.setMillName(cursor.getString(3));
				mills.add(mill);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return mills;
	}

	/** 保存课程信息 */
	public static void saveCourse(String uid, String millID, Course course) {
		String updateTime = DateUtil.format(new Date());
		String selection = "uid = ? and millID = ? and courseID = ?";
		// The key includes millID, so saving the same course under another mill adds its own row
		// instead of rewriting the existing one.
		String[] whereArgs = { uid, millID, course.getCourseID() };

		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("millID", millID);
		values.put("courseID", course.getCourseID());
		values.put("courseName", course.getCourseName());
		values.put("classHours", course.getClassHours());
		values.put("learnProgress", course.getLearnProgress());
		values.put("teacherName", course.getTeacherName());
		values.put("courseType", course.getCourseType());
		values.put("courseOrder", course.getCourseOrder());
		values.put("updateTime", updateTime);

		int num = CourseDatabase.getInstance().update("course",
				values, selection, whereArgs);
		if (num <= 0) {
			CourseDatabase.getInstance().insert("course", null,
					values);
		}
	}

	/** 获取某专业下某课程类型的课程信息,无数据时返回null */
	public static ArrayList<Course> getCourses(String uid, String millID,
                                               String courseType) {
		// The list starts as null and is created only once a row is found, so callers get null,
		// not an empty list, when nothing matches.
		ArrayList<Course> courses = null;
		// courseType must match exactly. courseOrder sorts the rows but is not copied into the
		// result.
		String sql = "select courseID,courseName,classHours,learnProgress,teacherName,courseType from course where uid = ? and millID = ? and courseType = ? order by courseOrder asc";
		String[] args = { uid, millID, courseType };
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, args);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			courses = new ArrayList<Course>();
			do {
				Course course = new Course();
				course.setCourseID(cursor.getString(0));
				course.setCourseName(cursor.getString(1));
				course.setClassHours(cursor.getString(2));
				course.setLearnProgress(cursor.getString(3));
				course.setTeacherName(cursor.getString(4));
				course.setCourseType(cursor.getString(5));
				courses.add(course);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return courses;
	}

	/** 获取某专业下的所有课程信息 */
	public static ArrayList<Course> getCoursesByMill(String uid, String millID) {
		// Unlike getCourses, this starts as an empty list, so no matches yields an empty list.
		// When rows exist, a fresh list replaces it, with the same effect.
		ArrayList<Course> courses = new ArrayList<Course>();
		String sql = "select courseID,courseName,classHours,learnProgress,teacherName,courseType from course where uid = ? and millID = ? order by courseOrder asc";
		String[] args = { uid, millID };
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, args);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			courses = new ArrayList<Course>();
			do {
				Course course = new Course();
				course.setCourseID(cursor.getString(0));
				course.setCourseName(cursor.getString(1));
				course.setClassHours(cursor.getString(2));
				course.setLearnProgress(cursor.getString(3));
				course.setTeacherName(cursor.getString(4));
				course.setCourseType(cursor.getString(5));
				courses.add(course);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return courses;
	}

	/** 获取课程对应的boardID,没有时返回空串 */
	public static String getBoardID(String courseID) {
		// Returns the empty string when no row matches. Only courseID selects the row, so if
		// several users or mills hold the course, the first row the cursor gives is used.
		String boardID = "";
		String sql = "select boardID from course where courseID = ?";
		String[] args = { courseID };
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, args);
		// The loop reads one row and then breaks, so it acts as a single moveToNext check.
		while (cursor.moveToNext()) {
			boardID = cursor.getString(0);
			break;
		}
		cursor.close();
		return boardID;
	}

}
