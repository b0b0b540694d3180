/*
 * Holds one course as plain string fields with getters and setters, and is serializable so it can
 * be passed whole. CourseDao.saveCourse writes all seven fields into the course table. getCourses
 * and getCoursesByMill fill every field except courseOrder back from it.
 */
package com.obdera.yanxiu.course.bean;

import java.io.Serializable;

/**
 * 某个专业下的某种课程类型对应的具体课程
 */
public class Course implements Serializable{
	
	// 课程ID
	private String courseID;
	
	// 课程名
	private String courseName;
	
	// 课时数
	private String classHours;
	
	// 已学课时百分比
	private String learnProgress;
	
	// 课程排序
	private String courseOrder;
	
	// 老师名字
	private String teacherName;
	
	// 课程类型
	private String courseType;

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getClassHours() {
		return classHours;
	}

	public void setClassHours(String classHours) {
		this.classHours = classHours;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public String getLearnProgress() {
		return learnProgress;
	}

	public void setLearnProgress(String learnProgress) {
		this.learnProgress = learnProgress;
	}

	/**
	 * courseOrder is held as text here but written into the NUMERIC courseOrder column, which the
	 * DAO's course queries sort on in ascending order.
	 */
	public String getCourseOrder() {
		return courseOrder;
	}

	public void setCourseOrder(String courseOrder) {
		this.courseOrder = courseOrder;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
}
