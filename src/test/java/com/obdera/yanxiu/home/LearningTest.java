/*
 * Checks the learning-statistics WebView screens and the mill roster with its local search. Page
 * URLs are built from BaseConfig properties (the "examapi" base plus one page key) with mill and
 * user query parameters. page() then fetches the URL the WebView last loaded, so assertions run on
 * the served HTML rather than on rendering. start() builds any activity from alternating key/value
 * string extras.
 */
package com.obdera.yanxiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.LearningStatistics.ui.LearningActivity;
import com.obdera.yanxiu.LearningStatistics.ui.MillLearningActivity;
import com.obdera.yanxiu.LearningStatistics.ui.StudentLearnActivity;
import com.obdera.yanxiu.personal.StudentActivity;
import com.obdera.yanxiu.personal.entity.Student;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The learning-statistics web screens and the mill's roster with local search (zhangming, mill 101). */
@RunWith(RobolectricTestRunner.class)
public class LearningTest extends ServerTestBase {

	@Before
	public void loginHost() {
		// Logs in as user 1001 on mill 101, which appear as the query values in the expected URLs.
		HomeTest.login("1001", "zhangming", "123456", "101");
	}

	static String examapi(String key) {
		// Concatenates two property values. If "examapi" were B and key mapped to P, the result
		// would be B+P, with no separator added.
		return BaseConfig.getInstance().getProperties().getProperty("examapi") + BaseConfig.getInstance().getProperties().getProperty(key);
	}

	/** The page the WebView was told to load, as the stand-in serves it. */
	static String page(WebView web) throws Exception {
		InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream();
		// The "\\A" delimiter makes the whole body one token. An empty body makes next() throw
		// NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	static <T extends android.app.Activity> T start(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		// Extras are read in pairs. An odd number of strings throws ArrayIndexOutOfBoundsException
		// at extras[k + 1].
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	@Test
	public void learningPageForMemberAndHostWithItsMenu() throws Exception {
		LearningActivity member = start(LearningActivity.class); // as MainActivity's 学情统计 row starts it
		WebView web = (WebView) member.findViewById(R.id.webview);
		assertEquals(examapi("LEARNING_STUDENT_PAGE") + "?millID=101&userID=1001", shadowOf(web).getLastLoadedUrl());
		assertTrue(page(web).contains("张明 · "));
		// The member page has no menu, so right_layout stays hidden.
		assertEquals(View.GONE, member.findViewById(R.id.right_layout).getVisibility());

		PreferenceStore.getInstance().saveString("config_user_type", "1"); // host user type (nothing in the app writes it)
		LearningActivity host = start(LearningActivity.class);
		web = (WebView) host.findViewById(R.id.webview);
		// Only the prefix and the mill parameter are checked, leaving the order of the other query
		// values free.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(examapi("LEARNING_MANAGER_PAGE") + "?"));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("millID=101"));
		String html = page(web);
		assertTrue(html.contains("张明") && html.contains("李华"));
		// right_layout opens a popup menu. Its student item opens the roster and its mill item
		// opens the mill page, both with the mill passed on.
		host.findViewById(R.id.right_layout).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.learn_student_tview).performClick();
		Intent roster = shadowOf(host).getNextStartedActivity();
		assertEquals(StudentActivity.class.getName(), roster.getComponent().getClassName());
		assertEquals("101", roster.getStringExtra("millID"));
		host.findViewById(R.id.right_layout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.learn_mill_tview).performClick();
		Intent mill = shadowOf(host).getNextStartedActivity();
		assertEquals(MillLearningActivity.class.getName(), mill.getComponent().getClassName());
		assertEquals("101", mill.getStringExtra("millID"));
		// one Back press (down then up) with the menu open only closes the menu; the next press leaves
		host.findViewById(R.id.right_layout).performClick();
		menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// The first press's down and up only dismiss the popup. The second full press reaches the
		// activity and finishes it.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(menu.isShowing());
		assertFalse(host.isFinishing());
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(host.isFinishing());
	}

	@Test
	public void millLearningPageShowsTheMill() throws Exception {
		MillLearningActivity a = start(MillLearningActivity.class, "millID", "101");
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertEquals(examapi("MILL_LEARNING_PAGE") + "?millID=101", shadowOf(web).getLastLoadedUrl());
		// The mill page reports 2 members, matching the two roster entries loaded below.
		assertTrue(page(web).contains("成员人数</td><td>2<"));
	}

	@Test
	public void studentLearnPageShowsOneMemberUnderOneBar() throws Exception {
		StudentLearnActivity a = start(StudentLearnActivity.class, "millID", "101", "userID", "1002");
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(examapi("LEARNING_STUDENT_PAGE") + "?"));
		assertTrue(page(web).contains("李华 · "));
		assertNull(a.findViewById(R.id.bar_title)); // only the layout's own title bar
	}

	/** Opened offline, both web screens show the error layout; once online, 重试 loads the page and the error layout goes away. */
	@Test
	public void retryOnceOnlineHidesTheErrorLayout() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved before clearing it so the same object can be restored
		// to go back online.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		LearningActivity learning = start(LearningActivity.class);
		StudentLearnActivity student = start(StudentLearnActivity.class, "millID", "101", "userID", "1002");
		View err = learning.findViewById(R.id.LoadErrLayout);
		View studentErr = student.findViewById(R.id.LoadErrLayout);
		// Both screens check connectivity when opened and show LoadErrLayout instead of the page
		// when offline.
		assertEquals(View.VISIBLE, err.getVisibility());
		assertEquals(View.VISIBLE, studentErr.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(online);
		err.findViewById(89).performClick(); // LoadErrLayout's 重试
		studentErr.findViewById(89).performClick();
		WebView web = (WebView) learning.findViewById(R.id.webview);
		// After retry online, the error layout hides and the WebView shows with the fetched page.
		assertEquals(View.GONE, err.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(page(web).contains("张明"));
		WebView studentWeb = (WebView) student.findViewById(R.id.webview);
		assertEquals(View.GONE, studentErr.getVisibility());
		assertEquals(View.VISIBLE, studentWeb.getVisibility());
		assertTrue(page(studentWeb).contains("李华 · "));
	}

	@Test
	public void rosterLoadsFromServerAndSearchesLocally() throws Exception {
		final StudentActivity a = start(StudentActivity.class, "millID", "101"); // as LearningActivity's 学员详情 starts it
		final GridView grid = (GridView) a.findViewById(R.id.gallery);
		// The roster arrives from the server, and the grid holds both members of mill 101.
		assertTrue(idleUntil(() -> grid.getAdapter().getCount() == 2));
		// The first bar_right tap opens the search field. The second tap, below, cancels search
		// and restores the full list.
		a.findViewById(R.id.bar_right).performClick(); // 搜索
		EditText search = (EditText) a.findViewById(R.id.bar_search);
		search.setText("李");
		// Filtering runs on the loaded list. "李" leaves one student, whose name the next line
		// checks.
		idleUntil(() -> grid.getAdapter().getCount() == 1);
		assertEquals("李华", ((Student) grid.getAdapter().getItem(0)).getName());
		// The search also matches phone numbers, so this number leaves only its owner.
		search.setText("13800000001"); // by phone
		idleUntil(() -> "张明".equals(((Student) grid.getAdapter().getItem(0)).getName()));
		assertEquals(1, grid.getAdapter().getCount());
		search.setText("nobody");
		// With no match, the not-data layout shows and the grid is hidden.
		idleUntil(() -> a.findViewById(R.id.not_data_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, grid.getVisibility());
		a.findViewById(R.id.bar_right).performClick(); // 取消
		assertEquals(2, grid.getAdapter().getCount());
		shadowOf(grid).populateItems();
		// Tapping position 1 opens that student's learning page with the mill and the student's
		// userId as extras.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(StudentLearnActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("101", open.getStringExtra("millID"));
		assertEquals(((Student) grid.getAdapter().getItem(1)).getUserId(), open.getStringExtra("userID"));
	}
}
