/*
 * Walks the course tab's screens under Robolectric: the subject list with its offline error, retry
 * and pull to refresh, a mill's course tabs, a course's videos with their download state and
 * last-played bar, and comments that are liked, replied to and written. Static helpers log in
 * through the real login screen, set the shadow network, lay lists out at a fixed 480 by 800 so
 * their rows exist, and feed drags and taps; CourseRulesTest reuses them. freshStores runs before
 * every test, because the stores are held in static fields named instance.
 */
package com.obdera.yanxiu.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.course.comment.CommentActivity;
import com.obdera.yanxiu.course.comment.WriteCommentActivity;
import com.obdera.yanxiu.course.data.CourseDao;
import com.obdera.yanxiu.course.data.LearnDb;
import com.obdera.yanxiu.course.ui.CourseActivity;
import com.obdera.yanxiu.course.ui.SubjectActivity;
import com.obdera.yanxiu.course.ui.VideoActivity;
import com.obdera.yanxiu.phone.login.LoginActivity;
import com.obdera.yanxiu.phone.session.SessionState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Tab 0: subjects, courses of a mill, videos of a course and comments. */
@RunWith(RobolectricTestRunner.class)
public class CourseListTest extends ServerTestBase {

	/** Drops the app's store singletons (they keep the first test's app), so each test starts on fresh stores. */
	@Before
	public void freshStores() throws Exception {
		// Each listed class must declare a static field named instance, or getDeclaredField throws
		// and every test fails. On a static field, set ignores its target, so null is passed.
		for (Class<?> c : new Class<?>[] { com.obdera.yanxiu.course.data.DatabaseHelper.class,
				com.obdera.yanxiu.course.data.CourseDatabase.class, com.obdera.yanxiu.course.data.CoursePreferences.class,
				com.obdera.yanxiu.phone.prefs.PreferenceStore.class, com.obdera.download.down.DownloadManagerHolder.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	static void login() throws Exception {
		// The seeded account is typed into the real login screen, so the session is set as the app
		// sets it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_editText)).setText("zhangming");
		((EditText) login.findViewById(R.id.psw_editText)).setText("123456");
		login.findViewById(R.id.login_btn_submit).performClick();
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SessionState.isLoggedIn();
			}
		}));
		// Drains every intent queued on the application, so a later check cannot read one left
		// over from login. The empty body is all the loop needs.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** Active network: a ConnectivityManager type, or -1 for none. */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type clears the active network. Otherwise a connected NetworkInfo of that
		// type, with subtype 0, is installed, for example network(ConnectivityManager.TYPE_WIFI).
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	static void layout(View v) {
		// A list creates row views only when laid out, so an exact 480 by 800 measure and layout
		// gives getChildAt real rows.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	/** Drags the list down and lets go, as the user pulls to refresh (up = true: drags up to load more). */
	static void pull(AbsListView list, boolean up) {
		layout(list);
		long t = SystemClock.uptimeMillis();
		// Pulling down drags y from 100 to 700, and pulling up from 700 to 100, both at x 200.
		float from = up ? 700 : 100, to = up ? 100 : 700;
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, from, 0));
		// Ten moves of 60 pixels each, 1 ms apart, make a continuous drag rather than one jump.
		// The up event at t + 11 ends the gesture.
		for (int i = 1; i <= 10; i++) {
			list.onTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 200, from + (to - from) * i / 10, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 200, to, 0));
	}

	/** Taps the list row at the given position (header rows count). */
	static void tapRow(ListView list, int position) {
		layout(list);
		// getChildAt counts only visible children, so the first visible position is subtracted:
		// position 2 with first visible 0 is child 2. The real view and id are passed, as a tap
		// would deliver them.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	static String rowText(ListView list, int position, int id) {
		layout(list);
		// Uses the same index conversion as tapRow. A position outside the laid-out rows gives
		// null and throws NullPointerException.
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	@Test
	public void subjectsLoadOnRetryRefreshOnPullAndDownloadsAreRebuiltFromDisk() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login();
		// A file for mill 101, course 11 and video 1102 is placed in the download tree before the
		// screen opens. The assert below checks that its finished download is rebuilt from disk
		// even while offline.
		File done = new File(Environment.getExternalStorageDirectory(), "yanxiu/download/101/11/1102/videofile.mp4");
		done.getParentFile().mkdirs();
		new FileOutputStream(done).close();
		// The network is off before setup, so the first load fails and load_err shows instead of
		// the list.
		network(-1);
		final SubjectActivity a = Robolectric.buildActivity(SubjectActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.subjectListView);
		View err = a.findViewById(R.id.load_err);
		assertEquals(View.VISIBLE, err.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(LearnDb.isDownloadFinished("11", "1102"));

		network(ConnectivityManager.TYPE_MOBILE);
		// The retry inside load_err is looked up by id 89, and it is clicked after mobile data is
		// restored.
		err.findViewById(89).performClick();
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1;
			}
		}));
		assertEquals(View.VISIBLE, list.getVisibility());
		// One group with two mill rows, and the data is also saved to CourseDao and the learn
		// history.
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("初中数学一坊", ((com.obdera.yanxiu.course.bean.Mill) list.getExpandableListAdapter().getChild(0, 0)).getMillName());
		assertEquals(2, CourseDao.getAllMills("1001").size());
		assertEquals("1101", LearnDb.getHistoryList("1001").get(0).getLearnProgress());

		// The user's rows are deleted first, so the project count reaches 1 again only if the pull
		// really reloads.
		CourseDao.deleteByUid("1001");
		pull(list, false);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return CourseDao.getProjects("1001").size() == 1;
			}
		}));

		layout(list);
		// getFlatListPosition turns group 0, child 0 into a list position, which counts the
		// expanded group's own row before it.
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		list.performItemClick(list.getChildAt(pos), pos, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CourseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("millID"));
	}

	@Test
	public void coursesOfAMillAreSplitIntoRequiredAndElectiveTabs() throws Exception {
		login();
		final CourseActivity a = Robolectric.buildActivity(CourseActivity.class,
				new Intent().putExtra("millID", "101")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.courseListView);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The list has three adapter positions, and the first course row is position 1.
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		}));
		assertEquals("函数与方程的教学设计", rowText(list, 1, R.id.course_name));
		// xTextView switches tabs and shows the other course. bTextView switches back so that the
		// tap lands on 函数与方程的教学设计.
		a.findViewById(R.id.xTextView).performClick();
		assertEquals("课堂提问的艺术", rowText(list, 1, R.id.course_name));
		assertEquals(1, CourseDao.getCourses("1001", "101", "0").size());
		a.findViewById(R.id.bTextView).performClick();
		tapRow(list, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11", next.getStringExtra("courseID"));
		assertEquals("函数与方程的教学设计", next.getStringExtra("courseName"));
	}

	@Test
	public void videosOfACourseShowStateAndTheLastPlayedBarResumes() throws Exception {
		login();
		// Records a download for video 1102 that isDownloadFinished treats as finished, with a
		// path that does not exist, so a download status shows without any file on disk.
		LearnDb.restoreDownload("101", "11", "1102", 0, "1001", 1, "/nowhere/101/11/1102", 10, 10);
		final VideoActivity a = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("millID", "101")
				.putExtra("courseID", "11").putExtra("courseName", "函数与方程的教学设计")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.videoListView);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 4;
			}
		}));
		assertEquals("第一讲 函数概念的引入", rowText(list, 1, R.id.videoNameTextView));
		assertEquals(2, LearnDb.getVideosWithDownload("101", "11", "1001").size());
		layout(list);
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.videoDownloadStatusTextView).getVisibility());
		// The row is tapped while offline and the player still opens. Index 1 is the second video,
		// which is row 2 minus the header.
		network(-1);
		tapRow(list, 2);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals("com.obdera.yanxiu.course.player.PlayerController", play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("index", -1));

		network(ConnectivityManager.TYPE_WIFI);
		SubjectActivity s = Robolectric.buildActivity(SubjectActivity.class).setup().get();
		// This only waits for the subject load, so the last-played bar, which is built from the
		// learn history, can be read. Its result is not asserted.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return CourseDao.getProjects("1001").size() == 1;
			}
		});
		assertEquals(View.VISIBLE, s.findViewById(R.id.lastPlayLayout).getVisibility());
		assertEquals("您上次听到《第一讲 函数概念的引入》", ((TextView) s.findViewById(R.id.lastPlayText)).getText().toString());
		assertEquals("00:03:05", ((TextView) s.findViewById(R.id.lastPlayTimeText)).getText().toString());
		s.findViewById(R.id.lastPlayLayout).performClick();
		play = shadowOf(s).getNextStartedActivity();
		assertEquals("com.obdera.yanxiu.course.player.PlayerController", play.getComponent().getClassName());
		assertEquals("11", play.getStringExtra("courseID"));
		// Index 0 resumes the first video, the one the bar names.
		assertEquals(0, play.getIntExtra("index", -1));
	}

	@Test
	public void commentsAreListedLikedRepliedToAndWritten() throws Exception {
		login();
		final CommentActivity a = Robolectric.buildActivity(CommentActivity.class,
				new Intent().putExtra("courseID", "11").putExtra("videoID", "1101")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.commentListView);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 4;
			}
		}));
		layout(list);
		// The count text is captured before the like and compared as text. The layout is redone on
		// each poll so getChildAt returns the rebuilt row.
		final TextView count = (TextView) list.getChildAt(2).findViewById(R.id.comment_praise_count);
		final String before = count.getText().toString();
		list.getChildAt(2).findViewById(R.id.comment_praise_image).performClick();
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				layout(list);
				return !before.equals(((TextView) list.getChildAt(2).findViewById(R.id.comment_praise_count)).getText().toString());
			}
		}));

		// Replying to row 1 opens the inline reply bar. Sending adds a row (4 to 5) and hides the
		// bar.
		list.getChildAt(1).findViewById(R.id.comment_reply).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.reply_relayout).getVisibility());
		((EditText) a.findViewById(R.id.content_et)).setText("同意，例子很重要");
		a.findViewById(R.id.send_layout).performClick();
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 5;
			}
		}));
		assertEquals(View.GONE, a.findViewById(R.id.reply_relayout).getVisibility());

		a.findViewById(R.id.write_comment_view).performClick();
		Intent write = shadowOf(a).getNextStartedActivity();
		assertEquals(WriteCommentActivity.class.getName(), write.getComponent().getClassName());
		final Activity w = Robolectric.buildActivity(WriteCommentActivity.class, write).setup().get();
		((EditText) w.findViewById(R.id.feedbackMessageEditText)).setText("好课程，推荐大家学习");
		w.findViewById(R.id.rightButton).performClick();
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return w.isFinishing();
			}
		}));
		// The result code 1 is handed back by hand through receiveResult, because separately built
		// activities do not pass results to each other. The list then reloads to 6 rows and stays
		// open.
		assertEquals(1, shadowOf(w).getResultCode());
		shadowOf(a).receiveResult(write, 1, null);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 6;
			}
		}));
		assertFalse(a.isFinishing());
	}
}
