/*
 * Handles a failed course-list request. It logs the error, stops the list's progress title and
 * falls back to whatever activity.loadCourses finds for the selected type; when that finds
 * nothing, the list is hidden and a no-courses message is shown.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.DebugMode;

/**
 * 加载必修课列表刷新失败监听事件
 */
class CourseListErrorListener implements Response.ErrorListener {

	final CourseActivity activity;

	CourseListErrorListener(CourseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		DebugMode.error(activity.tag, error.toString());
		activity.courseListView.hiddenProgressTitle();
		if (activity.loadCourses(activity.selectedType)) {
			activity.showCourseList();
		} else {
			activity.courseListView.setVisibility(View.GONE);
			activity.noDataLayout.setVisibility(View.VISIBLE);
			activity.messageText.setText("暂无必修课！");
		}
	}
}
