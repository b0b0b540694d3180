/*
 * Opens the video list for a tapped course. The listener reads the activity's course list, takes
 * the course under the tapped row and starts VideoActivity with the mill ID, course ID and course
 * name as extras.
 */
package com.obdera.yanxiu.course.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.yanxiu.course.bean.Course;

/**
 * 点击课程进入视频列表
 */
class CourseItemClickListener implements AdapterView.OnItemClickListener {

	final CourseActivity activity;

	CourseItemClickListener(CourseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (null != activity.courses && !activity.courses.isEmpty()) {
			// The row position is shifted down by one, so row 1 opens courses.get(0).
			Course course = activity.courses.get(position - 1);
			if (null != course) {
				Intent videoIntent = new Intent(activity.context,
						VideoActivity.class);
				videoIntent.putExtra("millID", activity.millId);
				videoIntent.putExtra("courseID", course.getCourseID());
				videoIntent
						.putExtra("courseName", course.getCourseName());
				activity.startActivity(videoIntent);
			}
		}
	}
}
