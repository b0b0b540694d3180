/*
 * Exercises the drawer home MainActivity reached from TestMainActivity, along with
 * TestMainActivity and TestActivity. Tests log in by calling LoginDataController.onLoginSuccess
 * directly with a minimal profile, set the mill, and pick a role through AppConfig. Navigation is
 * checked by taking the next started intent from the shadow rather than running the target screen.
 * The drawer rows read the role when clicked, so changing it after MainActivity opens still
 * changes where a row leads.
 */
package com.obdera.yanxiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.personal.CropImageActivity;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.login.LoginDataController;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.ui.MainActivity;
import com.obdera.yanxiu.phone.ui.TestActivity;
import com.obdera.yanxiu.phone.ui.TestMainActivity;
import com.obdera.yanxiu.phone.util.BitmapManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The other generation's drawer home MainActivity (opened from TestMainActivity), TestMainActivity, TestActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {

	/** As the login screen does on success (LoginDataController), with the profile as the user-info reply stores it. */
	static void login(String uid, String user, String password, String millId) {
		// Only userID, an empty icon URL and an empty studyAnnounced are stored. The password and
		// user name are passed separately, as the login screen would.
		ContentValues v = new ContentValues();
		v.put("userID", uid);
		v.put("iconUrl", "");
		v.put("studyAnnounced", "");
		new LoginDataController(RuntimeEnvironment.getApplication()).onLoginSuccess(v, password, user);
		// Set after login. The drawer rows copy this mill into their "millID" extra.
		AppConfig.setMillId(millId);
	}

	@Before
	public void loginHost() {
		login("1001", "zhangming", "123456", "101");
		// The drawer header shows the teacher name and a masked form of this id card.
		SessionState.setTeacherName("张明");
		SessionState.setIdCard("110101198001010018");
	}

	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Consumes the next started intent and strips the app package prefix. It returns null when
		// nothing more was started, which lets tests prove a click started exactly one screen.
		return i == null ? null : i.getComponent().getClassName().replace("com.obdera.yanxiu.", "");
	}

	/** MainActivity as TestMainActivity's button starts it. */
	static MainActivity openMain() {
		TestMainActivity t = Robolectric.buildActivity(TestMainActivity.class).setup().get();
		t.findViewById(R.id.TestActivity).performClick();
		// TestMainActivity's TestActivity button starts MainActivity, not TestActivity, as the
		// first test asserts.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(t).getNextStartedActivity()).setup().get();
	}

	@Test
	public void testMainButtonsOpenTheirScreens() {
		TestMainActivity t = Robolectric.buildActivity(TestMainActivity.class).setup().get();
		t.findViewById(R.id.TabMainActivity).performClick();
		assertEquals("phone.ui.TabMainActivity", next(t));
		t.findViewById(R.id.SplashActivity).performClick();
		assertEquals("phone.ui.SplashActivity", next(t));
		t.findViewById(R.id.TestActivity).performClick();
		assertEquals("phone.ui.MainActivity", next(t));
	}

	@Test
	public void drawerRowsOpenScreensPerRole() {
		AppConfig.setRoleId("1"); // host, as AppConfig's setter stores it
		MainActivity m = openMain();
		assertEquals("张明", ((TextView) m.findViewById(R.id.tv_person_name)).getText().toString());
		assertEquals("zhangming", ((TextView) m.findViewById(R.id.tv_person_names)).getText().toString());
		// The 18-character id card keeps its first 5 and last 5 characters, and the middle 8
		// become asterisks.
		assertEquals("11010********10018", ((TextView) m.findViewById(R.id.tv_person_id)).getText().toString());
		// rows and screens are parallel arrays: the click on rows[k] must start screens[k], so
		// both must change together.
		int[] rows = {R.id.ll_main_lesson, R.id.ll_main_plan, R.id.ll_main_message, R.id.ll_main_communicate,
				R.id.ll_main_share, R.id.ll_main_count, R.id.ll_main_newspaper, R.id.ll_main_offline_video,
				R.id.ll_main_manager, R.id.ll_person_setting, R.id.iv_main_switch};
		String[] screens = {"course.ui.CourseActivity", "consult.ui.PlanListActivity", "message.ui.MsgAndNoticeActivity",
				"communication.ui.ChatActivity", "journal.ui.JournalActivity", "LearningStatistics.ui.LearningActivity",
				"consult.ui.ReportMainActivity", "course.ui.DownloadActivity", "consult.ui.TaskCoreHostActivity",
				"course.ui.SettingActivity", "course.ui.SubjectActivity"};
		for (int k = 0; k < rows.length; k++) {
			m.findViewById(rows[k]).performClick();
			Intent i = shadowOf(m).getNextStartedActivity();
			assertEquals("com.obdera.yanxiu." + screens[k], i.getComponent().getClassName());
			// Only lesson (k=0), message, communicate and share (k=2..4) are checked for the mill
			// extra.
			if (k == 0 || (k >= 2 && k <= 4)) {
				assertEquals("101", i.getStringExtra("millID"));
			}
		}
		// Null here proves no click in the loop started more than one screen.
		assertNull(next(m));
		m.findViewById(R.id.iv_main_toggle).performClick();
		DrawerLayout drawer = (DrawerLayout) m.findViewById(R.id.dl_main_toggle);
		// Thirty steps of 20 ms advance 600 ms of looper time. Calling computeScroll each step
		// moves the drawer, since no real draw passes run.
		for (int k = 0; k < 30; k++) { // the slide runs from draw passes
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		AppConfig.setRoleId("3"); // member: member task centre
		m.findViewById(R.id.ll_main_manager).performClick();
		assertEquals("consult.ui.TaskCoreActivity", next(m));
		assertNull(next(m));
		// With role 2 the plan row opens EmptyActivity instead, carrying the row's title in the
		// "title" extra.
		AppConfig.setRoleId("2"); // blocked role: the empty page with the row's title
		m.findViewById(R.id.ll_main_plan).performClick();
		Intent empty = shadowOf(m).getNextStartedActivity();
		assertEquals("com.obdera.yanxiu.message.ui.EmptyActivity", empty.getComponent().getClassName());
		assertEquals("研修计划", empty.getStringExtra("title"));
	}

	@Test
	public void avatarPhotoCroppedAndUploaded() throws Exception {
		// External storage must read as mounted before the camera intent can be given an output
		// file there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppConfig.setRoleId("1");
		MainActivity m = openMain();
		m.findViewById(R.id.rl_person_header).performClick();
		// The photo menu dialog's content view holds a container whose first child is the
		// take-photo item.
		ViewGroup items = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		items.getChildAt(0).performClick(); // 拍照
		IntentForResult camera = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Writes a real 400x300 JPEG to the camera's output path so the crop screen has an image
		// to load.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
		// The camera result carries no data, so the screen must use the output path it chose, and
		// then it starts the crop.
		shadowOf(m).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(m).getNextStartedActivityForResult();
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.btn_crop).performClick();
		// Handing back the crop result triggers the upload. The stored image URL for user 1001
		// changes to the server's upload path only once that reply arrives.
		shadowOf(m).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		assertTrue(idleUntil(() -> PreferenceStore.getInstance().getImageUrl("1001").contains("/courseapi/upload/")));
		String url = PreferenceStore.getInstance().getImageUrl("1001");
		// The avatar is cached under its new URL. Nothing is cached under the bare user id.
		assertTrue(BitmapManager.getInstance().getCacheFile(url, m).exists());
		assertFalse(BitmapManager.getInstance().getCacheFile("1001", m).exists());
	}

	@Test
	public void logoutReturnsToLogin() {
		AppConfig.setRoleId("1");
		MainActivity m = openMain();
		// Logging out opens the login screen and clears the role, the user id and the session
		// flag.
		m.findViewById(R.id.tv_person_exe).performClick();
		assertEquals("phone.login.LoginActivity", next(m));
		assertEquals("", AppConfig.getRoleId());
		assertEquals("", AppConfig.getUserId());
		assertFalse(SessionState.isLoggedIn());
	}

	@Test
	public void testActivityListsTenRowsAndRequestsOnTap() throws Exception {
		TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
		ListView list = (ListView) t.findViewById(R.id.lv);
		assertEquals(10, list.getAdapter().getCount());
		// populateItems creates the row views so that child 3 exists to be clicked.
		shadowOf(list).populateItems();
		View row = list.getChildAt(3);
		// A true return means the list has an item-click listener that handled the tap.
		assertTrue(list.performItemClick(row, 3, 3));
		long until = System.currentTimeMillis() + 1500;
		// Idles for 1.5 s of wall-clock time so the request sent on tap can come back. Its result
		// is not asserted; the screen only has to stay open.
		idleUntil(() -> System.currentTimeMillis() > until); // the reply (ignored) arrives without harm
		assertFalse(t.isFinishing());
	}
}
