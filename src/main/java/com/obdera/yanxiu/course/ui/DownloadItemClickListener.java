/*
 * Switches the download page to the subject picked in the popup. It closes the popup and updates
 * the two header texts, then rebuilds activity.courses from the user's courses for that mill,
 * keeping only those with a downloaded record, and binds a new adapter or none.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import com.obdera.yanxiu.course.adapter.DownloadCourseAdapter;
import com.obdera.yanxiu.course.bean.Course;
import com.obdera.yanxiu.course.data.CourseDao;
import com.obdera.yanxiu.course.data.LearnDb;
import com.obdera.yanxiu.phone.session.SessionState;

/**
 * 点击弹出列表点击事件
 */
class DownloadItemClickListener implements AdapterView.OnItemClickListener {

	final DownloadActivity activity;

	DownloadItemClickListener(DownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.dismissPopup();
		// With no subjects the filter is skipped, so activity.courses keeps its previous contents
		// and is bound again below.
		if (activity.subjects.size() > 0) {
			activity.selectedSubject = activity.subjects.get(position);
			activity.millNameView.setText(activity.selectedSubject.getMillName());
			activity.projectNameView.setText(activity.selectedSubject.getProjectName());
			ArrayList<Course> courses = CourseDao.getCoursesByMill(
					SessionState.getUid(), activity.selectedSubject.getMillID());
			Course course = new Course();
			activity.courses.clear();
			for (int i = 0; i < courses.size(); i++) {
				course = courses.get(i);
				if (LearnDb.hasDownloadedCourse(
						activity.selectedSubject.getMillID(), course.getCourseID())) {
					activity.courses.add(course);
				}
			}
		}
		// An empty result sets a null adapter, which clears any rows left from the previous
		// subject.
		if (null != activity.courses && activity.courses.size() > 0) {
			activity.courseAdapter = new DownloadCourseAdapter(
					activity.context, activity.courses);
			activity.courseListView.setAdapter(activity.courseAdapter);
		} else {
			activity.courseListView.setAdapter(null);
		}
	}
}
