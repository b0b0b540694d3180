/*
 * Shows the current user's courses for the mill id passed in the intent, split into two tabs by
 * course type, "1" and "0". Each resume and each tab tap reads rows from CourseDao into the shared
 * courses list and shows them in the list view or the empty layout. refreshCourseList may also
 * send a signed Volley GET request for the list. parseCourseList turns such a JSON response into
 * Course objects and saves each one to CourseDao. selectedType is the shared state: it decides
 * which tab is styled active and which type is loaded.
 */
package com.obdera.yanxiu.course.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.adapter.CourseAdapter;
import com.obdera.yanxiu.course.bean.Course;
import com.obdera.yanxiu.course.data.CourseDao;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的课程
 */
public class CourseActivity extends BaseActivity {

	private TextView titleView;
	private TextView backView;
	private TextView rightView;
	XListView courseListView;
	private TextView tabB;
	private TextView tabX;
	private View lineB;
	private View lineX;
	LinearLayout noDataLayout;
	TextView messageText;
	String millId;
	private CourseAdapter adapter;
	List<Course> courses;
	/**
	 * The first tab is type "1" and is selected when the activity opens. The value is not reset on
	 * resume, so the last chosen tab is kept.
	 */
	String selectedType = "1";

	@Override
	protected void initLayout() {
		setContentView(R.layout.course_layout);
	}

	@Override
	protected void initData() {
		// If the extra is missing this is null, and null is then used in the DAO queries, the
		// request parameters and the hash.
		millId = getIntent().getStringExtra("millID");
	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.bar_title);
		backView = (TextView) findViewById(R.id.bar_left);
		ViewUtil.expandTouchArea(backView, 80, 80, 80, 80);
		rightView = (TextView) findViewById(R.id.bar_right);
		courseListView = (XListView) findViewById(R.id.courseListView);
		noDataLayout = (LinearLayout) findViewById(R.id.noHaveDateLayout);
		messageText = (TextView) findViewById(R.id.messageTextView);
		tabB = (TextView) findViewById(R.id.bTextView);
		tabX = (TextView) findViewById(R.id.xTextView);
		lineB = findViewById(R.id.bTextLine);
		lineX = findViewById(R.id.xTextLine);
		// Pull-down refresh is on and pull-up loading is off. Refreshes go to the
		// CourseRefreshListener set in initListeners.
		courseListView.setPullRefreshEnable(true);
		courseListView.setPullLoadEnable(false);
		titleView.setText("我的课程");
	}

	@Override
	protected void initListeners() {
		rightView.setOnClickListener(this);
		backView.setOnClickListener(this);
		tabB.setOnClickListener(this);
		tabX.setOnClickListener(this);
		courseListView.setOnItemClickListener(itemClickListener);
		courseListView.setXListViewListener(new CourseRefreshListener(this),
				SessionState.getUid(), "COURSE_CWARE");
	}

	@Override
	protected void onPostInit() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded on every resume, so rows saved while the activity was hidden show
		// up when it returns.
		refreshCourseList();
	}

	private AdapterView.OnItemClickListener itemClickListener = new CourseItemClickListener(
			CourseActivity.this);

	/**
	 * 刷新课程列表
	 */
	private void refreshCourseList() {
		// Local rows are shown first. The network is asked only when there are none, or when the
		// cache for this user's course list has expired. Offline with no rows shows the empty
		// message.
		updateTabStyle();
		// loadCourses also replaces the courses field, which showCourseList then displays.
		if (loadCourses(selectedType)) {
			showCourseList();
			// 有网且信息为空
			boolean cacheEmpty = CacheManager.isExpired(0,
					"getSelectCourseList" + SessionState.getUid());
			if (NetUtil.isNetworkAvailable(this) && cacheEmpty) {
				requestCourses();
			}
		} else {
			if (NetUtil.isNetworkAvailable(this)) {
				requestCourses();
			} else {
				courseListView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				messageText.setText("暂无必修课！");
			}
		}

	}

	/**
	 * Returns true only for a non-null, non-empty list. The courses field is overwritten in every
	 * case, even with null.
	 */
	final boolean loadCourses(String courseType) {
		courses = CourseDao.getCourses(SessionState.getUid(), millId,
				courseType);
		return courses != null && courses.size() > 0;
	}

	/**
	 * The first call creates the adapter and attaches it. Later calls push the new list into that
	 * adapter and notify it. This method does not hide noDataLayout; callers that need it hidden
	 * do that themselves.
	 */
	final void showCourseList() {
		courseListView.setVisibility(View.VISIBLE);
		if (adapter != null) {
			adapter.setCourses(courses);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new CourseAdapter(context, courses);
			courseListView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			overridePendingTransition(R.anim.course_major_anim,
					R.anim.course_activity_left_out);
			break;

		case R.id.bTextView:
			selectedType = "1";
			updateTabStyle();
			// Tab switches read only local rows and never send a network request. The empty
			// message for "1" says there are no required courses.
			if (loadCourses(selectedType)) {
				courseListView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				showCourseList();
			} else {
				courseListView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				messageText.setText("暂无必修课！");
			}
			break;
		case R.id.xTextView:
			selectedType = "0";
			updateTabStyle();
			if (loadCourses(selectedType)) {
				courseListView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				showCourseList();
			} else {
				courseListView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				// The empty message for type "0" says there are no elective courses and that they
				// are chosen by logging in on a computer.
				messageText.setText("没有选修课，选课请通过电脑登录平台操作！");
			}
			break;
		default:
			break;
		}
	}

	private void updateTabStyle() {
		// Any value other than "1" styles the second tab as active. The first color argument is
		// used for the active tab and the second for the inactive one.
		if ("1".equals(selectedType)) {
			tabB.setTextColor(0xff008fe8);
			lineB.setVisibility(View.VISIBLE);
			tabX.setTextColor(0xff585858);
			lineX.setVisibility(View.INVISIBLE);
		} else {
			tabB.setTextColor(0xff585858);
			lineB.setVisibility(View.INVISIBLE);
			tabX.setTextColor(0xff008fe8);
			lineX.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取当前专业下的课程数据
	 */
	final void requestCourses() {
		courseListView.showProgressTitle();
		Map<String, String> map = new HashMap<String, String>();
		String time = DateUtil.format(new Date());
		String v = AppUtil.getVersionName(context);
		// The signature hashes, in this order: mill id, user id, app version, "1", time, the
		// session private key and a fixed suffix. The same time string is also sent as the time
		// parameter, so both come from the single DateUtil.format call above.
		map.put("pkey", HashUtil.hash(millId + SessionState.getUid() + v
				+ "1" + time + SessionState.getPrivateKey()
				+ "YOUR_PKEY_SALT"));
		map.put("time", time);
		map.put("millID", millId);
		map.put("userID", SessionState.getUid());
		map.put("platformSource", "1");
		map.put("version", v);
		map.put("ltime", SessionState.getLongTime());
		// Adds a fresh random long to every request URL.
		map.put("random", String.valueOf(new Random().nextLong()));
		// The base address comes from the "courseapi" config property, and the map entries are
		// given to buildUrl as the query parameters.
		String url = PathUtils.buildUrl(
				com.obdera.frame.extra.BaseConfig.getInstance().getProperties().getProperty("courseapi") + "/mobile/main/study/getUserCourse", map);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new CourseListListener(this), new CourseListErrorListener(this));
		// tag is used both as the log tag and as the request-queue tag for this request.
		DebugMode.log(tag, "cware_url = " + url);
		BaseApplication.getInstance().addToRequestQueue(request, tag);
	}

	/**
	 * 解析课程列表信息，并保存到数据库
	 */
	public List<Course> parseCourseList(Context context, String jsonStr) {
		// Returns an empty list for empty input, invalid JSON, a missing code, any code other than
		// "1", or a missing courseList array.
		List<Course> courseList = new ArrayList<Course>();
		String userId = SessionState.getUid();
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				// The code is compared as a string, so only the value "1" yields courses.
				if (jsonObject.has("code")) {
					String code = jsonObject.getString("code");
					if ("1".equals(code)) {
						JSONArray array = jsonObject.optJSONArray("courseList");
						if (array != null) {
							int len = array.length();
							for (int i = 0; i < len; i++) {
								// optString puts "" in for any field that is missing. The
								// listOrder field is stored as the course order.
								JSONObject object = array.optJSONObject(i);
								Course mill = new Course();
								mill.setCourseID(object
										.optString("courseID", ""));
								mill.setCourseName(object.optString(
										"courseName", ""));
								mill.setClassHours(object.optString(
										"classHours", ""));
								mill.setLearnProgress(object.optString(
										"learnProgress", ""));
								mill.setTeacherName(object.optString(
										"teacherName", ""));
								mill.setCourseType(object.optString(
										"courseType", ""));
								mill.setCourseOrder(object.optString(
										"listOrder", ""));
								courseList.add(mill);
								// Each course is saved under this activity's millId as soon as it
								// is parsed, not after the loop ends.
								CourseDao.saveCourse(userId, millId, mill);
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception ends the loop. Courses added and saved before it are kept and
				// returned.
				e.printStackTrace();
			}
		}
		return courseList;
	}

	@Override
	protected void releaseResources() {
	}
}
