/*
 * Robolectric tests of the Me tab and the screens it opens, run against the server that
 * ServerTestBase runs and driven mostly by the texts the screens show. They cover login through
 * LoginActivity, refreshing the profile, editing the declaration, changing the avatar and the
 * password, feedback, the about page and update check, debug mode, clearing the cache, the
 * settings and message switches, logout and learning statistics. The helpers search the view tree
 * depth first (all, first, texts, tap) and build activities with setup(). The tests then read the
 * server's store and the push preferences to check what the requests changed. Where extras matter,
 * a test builds the next activity from the intent the previous screen started.
 */
package com.obdera.yanxiu.personal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.*;
import android.widget.*;

import com.obdera.frame.log.DebugMode;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.LearningStatistics.LearningStatisticMainActivity;
import com.obdera.yanxiu.LearningStatistics.service.StatisticsRepository;
import com.obdera.yanxiu.course.data.ExitDialog;
import com.obdera.yanxiu.phone.login.LoginActivity;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.ui.TabMainActivity;
import com.obdera.yanxiu.phone.ui.widget.CircleImageView;

import java.io.*;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.*;

/** Jobs of the Me tab (tab 2 of TabMainActivity) and the screens it opens; rules in PersonalRulesTest. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest extends ServerTestBase {

	/** Logs in through LoginActivity as the user does; returns the screen the login started. */
	static Intent login(String user, String password) throws Exception {
		// A null intent lets start build a plain intent for LoginActivity.
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.user_editText)).setText(user);
		((EditText) login.findViewById(R.id.psw_editText)).setText(password);
		login.findViewById(R.id.login_btn_submit).performClick();
		Intent[] next = new Intent[1];
		// The first started intent is kept once seen, because getNextStartedActivity consumes it,
		// and the wait also needs SessionState to report a login.
		idleUntil(() -> (next[0] = next[0] != null ? next[0] : shadowOf(login).getNextStartedActivity()) != null && SessionState.isLoggedIn());
		return next[0];
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(c, i != null ? i : new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/**
	 * The search is depth first, parent before children, and every match is appended to out, which
	 * is also returned; so first() yields the topmost, leftmost match.
	 */
	static <V extends View> List<V> all(View v, Class<V> c, List<V> out) {
		if (c.isInstance(v)) {
			out.add(c.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all(((ViewGroup) v).getChildAt(i), c, out);
		}
		return out;
	}

	static <V extends View> V first(View v, Class<V> c) {
		// get(0) throws IndexOutOfBoundsException when no view of the class exists.
		return all(v, c, new ArrayList<V>()).get(0);
	}

	static String texts(View v) {
		// Gives each TextView's text followed by a newline, in tree order.
		return all(v, TextView.class, new ArrayList<TextView>()).stream().map(t -> t.getText() + "\n").collect(java.util.stream.Collectors.joining());
	}

	/** Taps the row showing the text. */
	static void tap(View root, String text) {
		// This is the first TextView whose text equals the given text exactly; get() throws
		// NoSuchElementException when there is none.
		View v = all(root, TextView.class, new ArrayList<TextView>()).stream().filter(t -> text.equals(t.getText().toString())).findFirst().get();
		// The loop climbs to the nearest ancestor with a click listener, so tapping a label
		// reaches its clickable row. If no view up the tree has one, the climb leaves the views
		// and throws.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	static String started(Activity a) {
		// This consumes the next started intent, and it throws if nothing was started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The stand-in server's data (what the requests changed there). */
	static Store store() throws Exception {
		return server.getStore();
	}

	/** What the push stand-in (cn.jpush.android.api.JPushInterface) was told. */
	static SharedPreferences push() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
	}

	/** Header and profile: USER_DATA fills the tab's header; tapping it opens the profile, which pulls to refresh. */
	@Test
	public void headerShowsUserAndOpensProfileWhichRefreshesOnPull() throws Exception {
		// Login must lead to TabMainActivity. The first PersonalActivity is started so the user
		// data can load, which the teacher name in SessionState confirms.
		assertEquals(TabMainActivity.class.getName(), login("zhangming", "123456").getComponent().getClassName());
		start(PersonalActivity.class, null);
		assertTrue(idleUntil(() -> "张明".equals(SessionState.getTeacherName())));
		PersonalActivity me = start(PersonalActivity.class, null); // back on the tab: onResume refreshes the header
		assertEquals("zhangming", ((TextView) me.findViewById(R.id.personal_header_name)).getText().toString());
		assertEquals("坚持每天学习一小时", ((TextView) me.findViewById(R.id.personal_header_info)).getText().toString());

		me.findViewById(R.id.personal_header_name).performClick();
		// The profile is built from the intent that the header tap started.
		PersonalInfoActivity info = start(PersonalInfoActivity.class, shadowOf(me).getNextStartedActivity());
		String shown = texts(info.findViewById(R.id.container));
		assertTrue(shown, shown.contains("张明") && shown.contains("110101198001010018") && shown.contains("坚持每天学习一小时"));
		store().user("1001").put("teacherName", "张明明"); // changed on the server: the pull shows it
		SwipeRefreshLayout pull = first(info.findViewById(R.id.container), SwipeRefreshLayout.class);
		// SwipeRefreshLayout keeps its listener in the private field mListener and offers no
		// getter, so reflection fetches it to run the refresh a pull would run.
		java.lang.reflect.Field l = SwipeRefreshLayout.class.getDeclaredField("mListener");
		l.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) l.get(pull)).onRefresh();
		assertTrue(idleUntil(() -> texts(info.findViewById(R.id.container)).contains("张明明")));
		// After the reload the refreshing indicator must be off.
		assertFalse(pull.isRefreshing());
		// Restores the server's name so that later tests see the original value.
		store().user("1001").put("teacherName", "张明");
	}

	/** The profile's 研修宣言 row → PersonalModifyActivity → UPDATA_USER_INFO → the profile shows it. */
	@Test
	public void editDeclarationReachesServerAndProfile() throws Exception {
		login("wangfang", "pass789");
		PersonalInfoActivity info = start(PersonalInfoActivity.class, null);
		// Tapping the row starts PersonalModifyActivity for a result; that activity is built below
		// from the same request.
		tap(info, "研修宣言");
		IntentForResult req = shadowOf(info).getNextStartedActivityForResult();
		PersonalModifyActivity modify = start(PersonalModifyActivity.class, req.intent);
		EditText edit = first(modify.findViewById(R.id.container), EditText.class);
		assertEquals("学以致用", edit.getText().toString());
		edit.setText("每天进步一点点");
		modify.getRightButton().performClick();
		assertTrue(idleUntil(modify::isFinishing));
		// User 1003 is the account logged in above; the server must hold the new declaration.
		assertEquals("每天进步一点点", store().user("1003").optString("studyAnnounced"));
		// The modify screen's result is passed back to the profile by hand, and the profile must
		// show the new text right after it.
		shadowOf(info).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
		assertTrue(texts(info.findViewById(R.id.container)).contains("每天进步一点点"));
	}

	/** Avatar → 拍照 → crop → upload (FAQ_PICTURE_URL_INTERFACE) → UPDATA_USER_INFO; the tab then shows it. */
	@Test
	public void changeAvatarUploadsAndShowsIt() throws Exception {
		// External storage is reported as mounted before the camera flow begins.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login("wangfang", "pass789");
		PersonalInfoActivity info = start(PersonalInfoActivity.class, null);
		// Tapping the header opens the picture dialog, and its 拍照 item starts the camera for a
		// result.
		info.infoFragment.headerView.getView().performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The test acts as the camera: it writes a 400x300 JPEG to the Uri given in EXTRA_OUTPUT
		// and then reports RESULT_OK with no data.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		// The crop request is run in CropImageActivity, and its result is handed back to the
		// profile.
		CropImageActivity cropper = start(CropImageActivity.class, crop.intent);
		cropper.findViewById(R.id.btn_crop).performClick();
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		// String.valueOf keeps the poll from throwing while no URL is stored yet; the uploaded
		// image's URL contains /upload/.
		assertTrue(idleUntil(() -> String.valueOf(PreferenceStore.getInstance().getImageUrl("1003")).contains("/upload/")));
		// The stored URL ends with the icon path the server saved under /courseapi.
		assertTrue(PreferenceStore.getInstance().getImageUrl("1003").endsWith("/courseapi" + store().user("1003").optString("icon")));
		PersonalActivity me = start(PersonalActivity.class, null);
		CircleImageView avatar = first(me.findViewById(R.id.personal_header_photo), CircleImageView.class);
		// An avatar width equal to the profile's thumbnail shows that the tab displays the new
		// bitmap.
		assertEquals(info.thumbBitmap.getWidth(), ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
	}

	/** New password through PSW_BACK (uid set as retrieve-password does); LoginActivity then takes it. */
	@Test
	public void changePasswordThenLoginWithIt() throws Exception {
		// No login happens here; only the uid is set.
		SessionState.setUid("1002");
		PersonalPswActivity psw = start(PersonalPswActivity.class, null);
		for (EditText field : all(psw.findViewById(R.id.container), EditText.class, new ArrayList<EditText>())) {
			field.setText("newpass1"); // new password and its confirmation
		}
		tap(psw, "保存");
		assertTrue(idleUntil(psw::isFinishing));
		// After saving, the screen finishes and starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), started(psw));
		// Logging in with the new password must give the same uid, 1002.
		assertEquals(TabMainActivity.class.getName(), login("lihua", "newpass1").getComponent().getClassName());
		assertEquals("1002", SessionState.getUid());
	}

	/** 其他 → 意见反馈 → FeedbackSender posts FEEDBACK_INTERFACE; the server keeps it and the screen closes. */
	@Test
	public void feedbackReachesServer() throws Exception {
		login("zhangming", "123456");
		PersonalActivity me = start(PersonalActivity.class, null);
		tap(me, "其他");
		OtherActivity other = start(OtherActivity.class, shadowOf(me).getNextStartedActivity());
		tap(other, "意见反馈");
		FeedbackActivity f = start(FeedbackActivity.class, shadowOf(other).getNextStartedActivity());
		((EditText) f.findViewById(R.id.feedbackMessageEditText)).setText("视频播放有时卡顿，希望改进");
		((EditText) f.findViewById(R.id.feedbackPhoneEditText)).setText("13800138000");
		f.findViewById(R.id.rightButton).performClick();
		assertTrue(idleUntil(f::isFinishing));
		// The last entry of the server's feedback list is the one just sent.
		org.json.JSONObject sent = store().list("feedback").getJSONObject(store().list("feedback").length() - 1);
		assertEquals("视频播放有时卡顿，希望改进", sent.getString("content"));
		assertEquals("13800138000", sent.getString("contact"));
	}

	/** 其他 → 关于我们 (title extra), 检查更新 (CHECK_UPDATE → download dialog for 1.1), debug mode on and off. */
	@Test
	public void aboutUpdateCheckAndDebugMode() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OtherActivity other = start(OtherActivity.class, null);
		tap(other, "关于我们");
		assertTrue(texts(start(AboutActivity.class, shadowOf(other).getNextStartedActivity()).getWindow().getDecorView()).contains("关于我们"));
		tap(other, "检查更新");
		Intent[] dialog = new Intent[1];
		// The update dialog is an activity, and its intent carries the download address under
		// NOTIFICATION_URI.
		assertTrue(idleUntil(() -> (dialog[0] = dialog[0] != null ? dialog[0] : shadowOf(other).getNextStartedActivity()) != null));
		assertTrue(dialog[0].getStringExtra("NOTIFICATION_URI").endsWith("/courseapi/download/yanxiu-1.1.apk"));
		// Each click toggles DebugMode.enabled, and the description text follows the new state.
		other.findViewById(R.id.personal_check).performClick();
		assertTrue(DebugMode.enabled);
		assertEquals("调试模式已打开", ((TextView) other.findViewById(R.id.tv_desc_debug)).getText().toString());
		other.findViewById(R.id.personal_check).performClick();
		assertFalse(DebugMode.enabled);
	}

	/** 清除缓存 empties the app's cache folder. */
	@Test
	public void clearCacheEmptiesCacheDir() throws Exception {
		// A nested folder holding a file checks that subfolders are removed too.
		new File(RuntimeEnvironment.getApplication().getCacheDir(), "img").mkdirs();
		new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg")).close();
		tap(start(PersonalActivity.class, null), "清除缓存");
		// Zero entries left means the img folder itself is gone, not just its file.
		assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().listFiles().length);
	}

	/** Settings rows open play/download settings; the message settings switch the push stand-in. */
	@Test
	public void settingsAndMessageSwitchesActOnPush() throws Exception {
		SettingMainActivity settings = start(SettingMainActivity.class, null);
		tap(settings, "播放设置");
		assertEquals("com.obdera.yanxiu.course.player.PlayerSettingActivity", started(settings));
		tap(settings, "下载设置");
		assertEquals("com.obdera.yanxiu.course.ui.DownloadSettingActivity", started(settings));
		// Login comes before the message settings, so the push alias can be set to the user's uid.
		login("zhangming", "123456");
		SettingMessageActivity msg = start(SettingMessageActivity.class, null);
		CheckBox receive = (CheckBox) msg.findViewById(R.id.notificationType);
		CheckBox quiet = (CheckBox) msg.findViewById(R.id.disturbType);
		assertTrue(receive.isChecked());
		// Unchecking stops push; checking again resumes it and sets the alias to uid 1001.
		receive.performClick();
		assertTrue(push().getBoolean("stopped", false));
		receive.performClick();
		// The default of true means the check passes only if false was actually written.
		assertFalse(push().getBoolean("stopped", true));
		assertEquals("1001", push().getString("alias", ""));
		// The box is set unchecked first so that the first click turns quiet hours on (8 to 22)
		// and the second turns them off (0 to 23).
		quiet.setChecked(false);
		quiet.performClick();
		assertEquals("8-22", push().getInt("pushStartHour", -1) + "-" + push().getInt("pushEndHour", -1));
		quiet.performClick();
		assertEquals("0-23", push().getInt("pushStartHour", -1) + "-" + push().getInt("pushEndHour", -1));
	}

	/** 退出账号 → confirm → session cleared, push alias cleared, LoginActivity started. */
	@Test
	public void logoutClearsSessionAndPushAlias() throws Exception {
		login("zhangming", "123456");
		// An alias is written beforehand so that clearing it can be observed.
		push().edit().putString("alias", "1001").commit();
		// The dialog's ok button confirms the logout.
		tap(start(PersonalActivity.class, null), "退出账号");
		((ExitDialog) ShadowDialog.getLatestDialog()).getContentView().ok.performClick();
		assertFalse(SessionState.isLoggedIn());
		assertEquals("", SessionState.getUid());
		// The default of null tells a cleared alias (an empty string) apart from a removed key.
		assertEquals("", push().getString("alias", null));
		// LoginActivity is started through the application context, so it is read from the
		// application's shadow.
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** 学情统计 with the workshops stored at login → GET_LEARN_RECORD shown and kept in learn_record. */
	@Test
	public void statisticsPerWorkshop() throws Exception {
		login("zhangming", "123456");
		// The login stores this user's two workshops, and the test waits until both are there.
		assertTrue(idleUntil(() -> StatisticsRepository.loadWorkShops().size() == 2));
		PersonalActivity me = start(PersonalActivity.class, null);
		tap(me, "学情统计");
		LearningStatisticMainActivity stats = start(LearningStatisticMainActivity.class, shadowOf(me).getNextStartedActivity());
		assertTrue(idleUntil(() -> ((ListView) stats.findViewById(R.id.xl_statistic_detail)).getAdapter() != null));
		// The title shows the name of the first stored workshop.
		assertEquals(StatisticsRepository.loadWorkShops().get(0).getMillName(), ((TextView) stats.findViewById(R.id.titlebarTextView)).getText().toString());
		// The time shown comes from the record stored for mill 101 and user 1001.
		assertEquals("统计时间：" + StatisticsRepository.loadLearnRecord("101", "1001").getStatisticsTime(),
				((TextView) stats.findViewById(R.id.tv_update_time)).getText().toString());
	}
}
