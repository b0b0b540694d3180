/*
 * Lists the current user's downloaded courses, grouped by mill. On each resume refreshData keeps
 * the mills that have a download record in LearnDb and at least one course in CourseDao. It then
 * selects the first of those mills and shows only its courses that have a download record. The
 * down button toggles a popup listing those mills. Tapping a course opens DownloadEndActivity for
 * the selected mill and that course. The subjects, selectedSubject and courses fields are shared
 * by refreshData, the popup and the item click handler.
 */
package com.obdera.yanxiu.course.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.ViewUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.adapter.DownloadCourseAdapter;
import com.obdera.yanxiu.course.adapter.SubjectAdapter;
import com.obdera.yanxiu.course.bean.Course;
import com.obdera.yanxiu.course.bean.Mill;
import com.obdera.yanxiu.course.data.CourseDao;
import com.obdera.yanxiu.course.data.LearnDb;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.ArrayList;

/**
 * 我的下载
 */
public class DownloadActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set here only by refreshData, to the first mill that passes its filter. onItemClick reads
	 * it.
	 */
	Mill selectedSubject;
	ArrayList<Course> courses = new ArrayList<Course>();
	ArrayList<Mill> subjects = new ArrayList<Mill>();
	private SubjectAdapter subjectAdapter;
	DownloadCourseAdapter courseAdapter;
	private LinearLayout subjectLayout;
	private LinearLayout noDataLayout;
	private RelativeLayout navigationBar;
	private ImageView downButton;
	private PopupWindow popupWindow;
	private TextView backButton, titleView, rightButton;
	ListView courseListView;
	TextView millNameView;
	TextView projectNameView;

	@Override
	protected void initLayout() {
		setContentView(R.layout.course_download_layout);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		backButton = (TextView) findViewById(R.id.bar_left);
		titleView = (TextView) findViewById(R.id.bar_title);
		rightButton = (TextView) findViewById(R.id.bar_right);
		// This screen hides the right-hand bar button.
		rightButton.setVisibility(View.GONE);
		ViewUtil.expandTouchArea(backButton, 80, 80, 80, 80);
		courseListView = (ListView) findViewById(R.id.courseList);
		millNameView = (TextView) findViewById(R.id.millNameText);
		projectNameView = (TextView) findViewById(R.id.projectNameText);
		downButton = (ImageView) findViewById(R.id.downButton);
		navigationBar = (RelativeLayout) findViewById(R.id.navigation_bar);
		noDataLayout = (LinearLayout) findViewById(R.id.noHaveDateLayout);
		subjectLayout = (LinearLayout) findViewById(R.id.subjectLayout);
		titleView.setText("我的下载");
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		courseListView.setOnItemClickListener(this);
	}

	@Override
	protected void onPostInit() {
	}

	private void refreshData() {
		ArrayList<Mill> millList = CourseDao.getAllMills(SessionState
				.getUid());
		new Mill();
		subjects.clear();
		for (int i = 0; i < millList.size(); i++) {
			Mill mill = millList.get(i);
			// A mill is listed only when LearnDb has a download for it and CourseDao also has at
			// least one course row for it.
			if (LearnDb.hasDownloadedMill(mill.getMillID())) {
				// 有下载课程，则显示该专业
				if (CourseDao.getCoursesByMill(SessionState.getUid(),
						mill.getMillID()).size() > 0) {
					subjects.add(mill);
				}
			}
		}
		if (subjects.size() > 0) {
			subjectLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			courseListView.setVisibility(View.VISIBLE);
			// Every refresh selects the first mill again, so a resume goes back to it.
			selectedSubject = subjects.get(0);
			millNameView.setText(selectedSubject.getMillName());
			projectNameView.setText(selectedSubject.getProjectName());
			ArrayList<Course> courseList = CourseDao.getCoursesByMill(
					SessionState.getUid(), selectedSubject.getMillID());
			new Course();
			courses.clear();
			// Keeps only courses that have a download record for this mill and course id.
			for (int i = 0; i < courseList.size(); i++) {
				Course course = courseList.get(i);
				if (LearnDb.hasDownloadedCourse(selectedSubject.getMillID(),
						course.getCourseID())) {
					courses.add(course);
				}
			}
			// The else branch leaves the mill header showing but clears the course list, for a
			// mill whose course rows have no download record.
			if (courses != null && courses.size() > 0) {
				// A new adapter is built on every refresh, using the courses list that onItemClick
				// indexes into.
				courseAdapter = new DownloadCourseAdapter(context, courses);
				courseListView.setAdapter(courseAdapter);
			} else {
				courseListView.setAdapter(null);
			}
		} else {
			subjectLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			courseListView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downButton:
			showSubjectPopup();
			break;
		case R.id.bar_left:
			finish();
			overridePendingTransition(R.anim.course_major_anim,
					R.anim.course_activity_left_out);
			break;
		default:
			break;
		}
	}

	private void showSubjectPopup() {
		// The button toggles the popup. The first tap builds and shows it; a later tap calls
		// dismissPopup, which clears the field, so the next tap builds a new popup with the
		// current subjects.
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			RelativeLayout downloadLayout = (RelativeLayout) inflater.inflate(
					R.layout.course_download_subject_dialog, null);
			RelativeLayout backLayout = (RelativeLayout) downloadLayout
					.findViewById(R.id.backLayout);
			backLayout.setOnClickListener(new DownloadButtonListener(
					DownloadActivity.this));
			ListView sListView = (ListView) downloadLayout
					.findViewById(R.id.subjectList);
			sListView.setOnItemClickListener(new DownloadItemClickListener(
					DownloadActivity.this));
			// The subject adapter is built from subjects as they were when the popup was built.
			if (subjects != null && subjects.size() > 0) {
				subjectAdapter = new SubjectAdapter(context, subjects);
				sListView.setAdapter(subjectAdapter);
			} else {
				sListView.setAdapter(null);
			}
			// The popup fills the parent both ways, is created with focusable set to false, and is
			// shown below the navigation bar.
			popupWindow = new PopupWindow(downloadLayout,
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT, false);
			downloadLayout.setVisibility(View.VISIBLE);
			popupWindow.setContentView(downloadLayout);
			popupWindow.showAsDropDown(navigationBar);
		} else {
			dismissPopup();
		}
	}

	final void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			// The field is cleared only when the popup was actually showing and has been
			// dismissed.
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(DownloadActivity.this,
				DownloadEndActivity.class);
		// position indexes courses, the same list the course adapter was built on in refreshData.
		// selectedSubject was set in that same refresh.
		intent.putExtra("millID", selectedSubject.getMillID());
		intent.putExtra("courseID", courses.get(position).getCourseID());
		intent.putExtra("courseName", courses.get(position).getCourseName());
		startActivity(intent);
	}

	@Override
	protected void releaseResources() {
	}
}
