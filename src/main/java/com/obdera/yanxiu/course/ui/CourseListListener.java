/*
 * Handles a successful course-list response. The body string is parsed into the activity, then the
 * same load-or-empty-message logic used on the error path decides between showing the list and the
 * no-courses notice.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;

import com.android.volley.Response;
import com.obdera.frame.extra.CacheManager;
import com.obdera.yanxiu.phone.session.SessionState;

/**
 * 加载必修课列表刷新监听事件
 */
class CourseListListener implements Response.Listener {

	final CourseActivity activity;

	CourseListListener(CourseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		String result = (String) response;
		loadCourses(result);
	}

	public void loadCourses(String result) {
		activity.courseListView.hiddenProgressTitle();
		// The request is recorded under the request name joined with the user ID; a uid of 42
		// gives "getSelectCourseList42".
		CacheManager.recordRequest("getSelectCourseList"
				+ SessionState.getUid());
		activity.parseCourseList(activity.context, result);
		if (activity.loadCourses(activity.selectedType)) {
			activity.showCourseList();
		} else {
			activity.courseListView.setVisibility(View.GONE);
			activity.noDataLayout.setVisibility(View.VISIBLE);
			activity.messageText.setText("暂无必修课！");
		}
	}

}
