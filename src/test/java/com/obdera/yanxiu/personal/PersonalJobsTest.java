package com.obdera.yanxiu.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.log.DebugMode;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.LearningStatistics.LearningStatisticMainActivity;
import com.obdera.yanxiu.LearningStatistics.service.StatisticsRepository;
import com.obdera.yanxiu.course.data.ExitDialog;
import com.obdera.yanxiu.phone.login.LoginActivity;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.ui.TabMainActivity;
import com.obdera.yanxiu.phone.ui.widget.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** Jobs of the Me tab (tab 2 of TabMainActivity) and the screens it opens (JOBS.md E1–E11). */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest extends ServerTestBase {

	// ---- small helpers ----

	/** Logs in through LoginActivity as the user does; returns the screen login started. */
	static Intent login(String user, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_editText)).setText(user);
		((EditText) login.findViewById(R.id.psw_editText)).setText(password);
		login.findViewById(R.id.login_btn_submit).performClick();
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (next[0] == null) {
					next[0] = shadowOf(login).getNextStartedActivity();
				}
				return next[0] != null && SessionState.isLoggedIn();
			}
		});
		return next[0];
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i).setup().get();
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	static <V extends View> V find(View v, Class<V> c, String text) {
		if (c.isInstance(v) && (text == null || (v instanceof TextView && text.equals(((TextView) v).getText().toString())))) {
			return c.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V r = find(((ViewGroup) v).getChildAt(i), c, text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** Taps the row showing the text (the nearest clickable view holding it). */
	static void tap(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), TextView.class, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static boolean waitFor(Callable<Boolean> c) throws Exception {
		return idleUntil(c);
	}

	static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/** The stand-in server's data (to check what a request changed there). */
	static stubserver.Store store() throws Exception {
		java.lang.reflect.Field f = ServerTestBase.class.getDeclaredField("server");
		f.setAccessible(true);
		return ((StubServer) f.get(null)).getStore();
	}

	static SharedPreferences push() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
	}

	// ---- jobs ----

	/** E1 header and E2 profile: tab 2 shows name and declaration from USER_DATA; tapping it opens the profile. */
	@Test
	public void headerShowsUserAndOpensProfileWhichRefreshesOnPull() throws Exception {
		assertEquals(TabMainActivity.class.getName(), login("zhangming", "123456").getComponent().getClassName());
		PersonalActivity me = start(PersonalActivity.class, null);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "张明".equals(SessionState.getTeacherName());
			}
		}));
		me = start(PersonalActivity.class, null);
		assertEquals("zhangming", ((TextView) me.findViewById(R.id.personal_header_name)).getText().toString());
		assertEquals("坚持每天学习一小时", ((TextView) me.findViewById(R.id.personal_header_info)).getText().toString());
		assertNotNull(find(me.findViewById(R.id.personal_header_photo), CircleImageView.class, null).getDrawable());

		me.findViewById(R.id.personal_header_name).performClick();
		Intent next = shadowOf(me).getNextStartedActivity();
		PersonalInfoActivity info = start(PersonalInfoActivity.class, next);
		String shown = texts(info.findViewById(R.id.container));
		assertTrue(shown, shown.contains("张明") && shown.contains("110101198001010018") && shown.contains("坚持每天学习一小时"));

		SessionState.setTeacherName("旧名字");
		SwipeRefreshLayout pull = find(info.findViewById(R.id.container), SwipeRefreshLayout.class, null);
		java.lang.reflect.Field l = SwipeRefreshLayout.class.getDeclaredField("mListener");
		l.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) l.get(pull)).onRefresh();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "张明".equals(SessionState.getTeacherName());
			}
		}));
		assertFalse(pull.isRefreshing());
	}

	/** E3: the profile's declaration row → PersonalModifyActivity → UPDATA_USER_INFO → shown in the profile. */
	@Test
	public void editDeclarationReachesServerAndProfile() throws Exception {
		login("wangfang", "pass789");
		PersonalInfoActivity info = start(PersonalInfoActivity.class, null);
		tap(info, "研修宣言");
		ShadowActivity.IntentForResult req = shadowOf(info).getNextStartedActivityForResult();
		final PersonalModifyActivity modify = start(PersonalModifyActivity.class, req.intent);
		EditText edit = find(modify.findViewById(R.id.container), EditText.class, null);
		assertEquals("学以致用", edit.getText().toString());
		edit.setText("每天进步一点点");
		modify.getRightButton().performClick();
		assertTrue(waitFor(finishing(modify)));
		assertEquals("每天进步一点点", store().user("1003").optString("studyAnnounced"));
		shadowOf(info).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
		assertTrue(texts(info.findViewById(R.id.container)).contains("每天进步一点点"));
		assertEquals("每天进步一点点", SessionState.getStudyAnnounced());
	}

	/** E4: avatar → take photo → crop → upload (FAQ_PICTURE_URL_INTERFACE) → UPDATA_USER_INFO; the tab shows it. */
	@Test
	public void changeAvatarUploadsAndShowsIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login("wangfang", "pass789");
		final PersonalInfoActivity info = start(PersonalInfoActivity.class, null);
		info.infoFragment.headerView.getView().performClick();
		tapDialog("拍照");
		ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		CropImageActivity cropper = start(CropImageActivity.class, crop.intent);
		cropper.findViewById(R.id.btn_crop).performClick();
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return store().user("1003").optString("icon").startsWith("/upload/");
			}
		}));
		final String url = "/courseapi" + store().user("1003").optString("icon");
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String saved = com.obdera.yanxiu.phone.prefs.PreferenceStore.getInstance().getImageUrl("1003");
				return saved != null && saved.endsWith(url);
			}
		}));
		PersonalActivity me = start(PersonalActivity.class, null);
		ImageView avatar = find(me.findViewById(R.id.personal_header_photo), CircleImageView.class, null);
		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		assertEquals(info.thumbBitmap.getWidth(), shown.getWidth());
	}

	static void tapDialog(String text) {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** E5: new password through PSW_BACK (after retrieve-password set the uid); LoginActivity then takes it. */
	@Test
	public void changePasswordThenLoginWithIt() throws Exception {
		SessionState.setUid("1002");
		final PersonalPswActivity psw = start(PersonalPswActivity.class, null);
		EditText first = find(psw.findViewById(R.id.container), EditText.class, null);
		ViewGroup form = (ViewGroup) psw.findViewById(R.id.container);
		java.util.List<EditText> edits = new java.util.ArrayList<EditText>();
		collect(form, edits);
		edits.get(0).setText("newpass1");
		edits.get(1).setText("newpass1");
		assertEquals(first, edits.get(0));
		tap(psw, "保存");
		assertTrue(waitFor(finishing(psw)));
		Intent next = shadowOf(psw).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(TabMainActivity.class.getName(), login("lihua", "newpass1").getComponent().getClassName());
		assertEquals("1002", SessionState.getUid());
	}

	static void collect(View v, java.util.List<EditText> out) {
		if (v instanceof EditText) {
			out.add((EditText) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** E6: 其他 → 意见反馈 → FeedbackSender posts FEEDBACK_INTERFACE; the server keeps it and the screen closes. */
	@Test
	public void feedbackReachesServer() throws Exception {
		login("zhangming", "123456");
		PersonalActivity me = start(PersonalActivity.class, null);
		tap(me, "其他");
		OtherActivity other = start(OtherActivity.class, shadowOf(me).getNextStartedActivity());
		tap(other, "意见反馈");
		final FeedbackActivity f = start(FeedbackActivity.class, shadowOf(other).getNextStartedActivity());
		((EditText) f.findViewById(R.id.feedbackMessageEditText)).setText("视频播放有时卡顿，希望改进");
		((EditText) f.findViewById(R.id.feedbackPhoneEditText)).setText("13800138000");
		f.findViewById(R.id.rightButton).performClick();
		assertTrue(waitFor(finishing(f)));
		JSONObject sent = store().list("feedback").getJSONObject(store().list("feedback").length() - 1);
		assertEquals("视频播放有时卡顿，希望改进", sent.getString("content"));
		assertEquals("13800138000", sent.getString("contact"));
	}

	/** E7: 其他 → 关于我们 (title extra), 检查更新 (CHECK_UPDATE → download dialog for 1.1), debug mode on/off. */
	@Test
	public void aboutUpdateCheckAndDebugMode() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final OtherActivity other = start(OtherActivity.class, null);
		tap(other, "关于我们");
		Intent about = shadowOf(other).getNextStartedActivity();
		assertEquals("关于我们", about.getStringExtra("title"));
		assertTrue(texts(start(AboutActivity.class, about).getWindow().getDecorView()).contains("关于我们"));

		tap(other, "检查更新");
		final Intent[] dialog = new Intent[1];
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				dialog[0] = dialog[0] != null ? dialog[0] : shadowOf(other).getNextStartedActivity();
				return dialog[0] != null;
			}
		}));
		assertTrue(dialog[0].getStringExtra("NOTIFICATION_URI").endsWith("/courseapi/download/yanxiu-1.1.apk"));

		TextView label = (TextView) other.findViewById(R.id.tv_desc_debug);
		other.findViewById(R.id.personal_check).performClick();
		assertTrue(DebugMode.enabled);
		assertEquals("调试模式已打开", label.getText().toString());
		assertEquals(View.VISIBLE, other.findViewById(R.id.personal_putmessege).getVisibility());
		other.findViewById(R.id.personal_check).performClick();
		assertFalse(DebugMode.enabled);
		assertEquals("点击打开调试模式", label.getText().toString());
	}

	/** E8: 清除缓存 empties the app cache folder. */
	@Test
	public void clearCacheEmptiesCacheDir() throws Exception {
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		PersonalActivity me = start(PersonalActivity.class, null);
		tap(me, "清除缓存");
		assertFalse(cached.exists());
		assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().listFiles().length);
	}

	/** E9: settings rows open play/download settings; message settings switch the push stand-in. */
	@Test
	public void settingsAndMessageSwitchesActOnPush() throws Exception {
		SettingMainActivity settings = start(SettingMainActivity.class, null);
		tap(settings, "播放设置");
		assertEquals("com.obdera.yanxiu.course.player.PlayerSettingActivity", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		tap(settings, "下载设置");
		assertEquals("com.obdera.yanxiu.course.ui.DownloadSettingActivity", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		login("zhangming", "123456");
		SettingMessageActivity msg = start(SettingMessageActivity.class, null);
		CheckBox receive = (CheckBox) msg.findViewById(R.id.notificationType);
		CheckBox quiet = (CheckBox) msg.findViewById(R.id.disturbType);
		if (receive.isChecked()) {
			receive.performClick();
		}
		assertTrue(push().getBoolean("stopped", false));
		receive.performClick();
		assertFalse(push().getBoolean("stopped", true));
		assertEquals("1001", push().getString("alias", ""));
		if (quiet.isChecked()) {
			quiet.performClick();
		}
		quiet.performClick();
		assertEquals(8, push().getInt("pushStartHour", -1));
		assertEquals(22, push().getInt("pushEndHour", -1));
		quiet.performClick();
		assertEquals(0, push().getInt("pushStartHour", -1));
		assertEquals(23, push().getInt("pushEndHour", -1));
	}

	/** E10: 退出账号 → confirm → session cleared, push alias cleared, LoginActivity started. */
	@Test
	public void logoutClearsSessionAndPushAlias() throws Exception {
		login("zhangming", "123456");
		push().edit().putString("alias", "1001").commit();
		PersonalActivity me = start(PersonalActivity.class, null);
		tap(me, "退出账号");
		((ExitDialog) ShadowDialog.getLatestDialog()).getContentView().ok.performClick();
		assertFalse(SessionState.isLoggedIn());
		assertEquals("", SessionState.getUid());
		assertEquals("", push().getString("alias", null));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	/** E11: 学情统计 with the workshops stored at login → GET_LEARN_RECORD shown and kept in learn_record. */
	@Test
	public void statisticsPerWorkshop() throws Exception {
		login("zhangming", "123456");
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StatisticsRepository.loadWorkShops().size() == 2;
			}
		}));
		PersonalActivity me = start(PersonalActivity.class, null);
		tap(me, "学情统计");
		final LearningStatisticMainActivity stats = start(LearningStatisticMainActivity.class, shadowOf(me).getNextStartedActivity());
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) stats.findViewById(R.id.xl_statistic_detail)).getAdapter() != null;
			}
		}));
		assertEquals(StatisticsRepository.loadWorkShops().get(0).getMillName(), ((TextView) stats.findViewById(R.id.titlebarTextView)).getText().toString());
		assertEquals("101", StatisticsRepository.loadWorkShops().get(0).getMillId());
		assertNotNull(StatisticsRepository.loadLearnRecord("101", "1001"));
		assertTrue(((TextView) stats.findViewById(R.id.tv_update_time)).getText().toString().startsWith("统计时间："));
	}

	// ---- rules ----

	static String toast() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		return t == null ? "" : t.getView() != null ? texts(t.getView()) : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Feedback: 6–300 characters, a contact that is a mobile number or an e-mail; only then is it sent. */
	@Test
	public void feedbackInputRules() throws Exception {
		final FeedbackActivity f = start(FeedbackActivity.class, null);
		EditText message = (EditText) f.findViewById(R.id.feedbackMessageEditText);
		EditText contact = (EditText) f.findViewById(R.id.feedbackPhoneEditText);
		String[][] rejected = {{"", "13800138000", string(R.string.setting_feedback_input_content)},
				{"五个字而已", "13800138000", string(R.string.setting_feedback_min)},
				{new String(new char[301]).replace('\0', '长'), "13800138000", string(R.string.setting_feedback_max)},
				{"六个字的意见", "", string(R.string.setting_feed_back_input_phone1)},
				{"六个字的意见", "abc123", string(R.string.setting_feedback_input_email)},
				{"六个字的意见", "1380013800", string(R.string.setting_feedback_input_email)}};
		int before = store().list("feedback").length();
		for (String[] r : rejected) {
			message.setText(r[0]);
			contact.setText(r[1]);
			f.findViewById(R.id.rightButton).performClick();
			assertTrue(r[0].length() + " / " + r[1] + ": " + toast(), toast().contains(r[2]));
		}
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		});
		assertEquals(before, store().list("feedback").length());
		assertFalse(f.isFinishing());
		message.setText("六个字的意见");
		contact.setText("teacher@school.cn");
		f.findViewById(R.id.rightButton).performClick();
		assertTrue(waitFor(finishing(f)));
		assertEquals(before + 1, store().list("feedback").length());
	}

	/** New password: required, 6–15 characters, both fields equal; otherwise nothing is sent. */
	@Test
	public void passwordInputRules() throws Exception {
		SessionState.setUid("1003");
		final PersonalPswActivity psw = start(PersonalPswActivity.class, null);
		java.util.List<EditText> edits = new java.util.ArrayList<EditText>();
		collect(psw.findViewById(R.id.container), edits);
		String[][] rejected = {{"", "", "请输入您的新密码"}, {"abc12", "abc12", "请输入6-15位数字，字母"},
				{"abcdef1234567890", "abcdef1234567890", "请输入6-15位数字，字母"}, {"abc123", "", "请确认您的新密码"},
				{"abc123", "abc124", "两次输入的密码不一致，请重新输入"}};
		for (String[] r : rejected) {
			edits.get(0).setText(r[0]);
			edits.get(1).setText(r[1]);
			tap(psw, "保存");
			assertEquals(r[2], toast());
			assertEquals("pass789", store().user("1003").optString("password"));
		}
		edits.get(0).setText("abcdef123456789");
		edits.get(1).setText("abcdef123456789");
		tap(psw, "保存");
		assertTrue(waitFor(finishing(psw)));
		assertEquals("abcdef123456789", store().user("1003").optString("password"));
		store().user("1003").put("password", "pass789");
	}

	/** Declaration: at most 30 characters typed; an empty one is not sent. */
	@Test
	public void declarationInputRules() throws Exception {
		SessionState.setUid("1001");
		PersonalInfoFragment.ModifyInfo info = new PersonalInfoFragment.ModifyInfo();
		info.type = 17;
		info.index = 5;
		info.value = "";
		PersonalModifyActivity modify = start(PersonalModifyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PersonalModifyActivity.class).putExtra("modify_info", info));
		EditText edit = find(modify.findViewById(R.id.container), EditText.class, null);
		edit.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出来的字");
		assertEquals(30, edit.getText().length());
		edit.append("再加");
		assertEquals(30, edit.getText().length());
		edit.setText("   ");
		modify.getRightButton().performClick();
		assertEquals("请输入您的研修宣言", toast());
		assertFalse(modify.isFinishing());
	}

	/** Statistics: offline shows the record kept in learn_record; code 101 fetches a new token and loads again. */
	@Test
	public void statisticsOfflineFallbackAndTokenRefresh() throws Exception {
		login("zhangming", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StatisticsRepository.loadWorkShops().size() == 2;
			}
		});
		com.obdera.yanxiu.LearningStatistics.model.LearnRecord kept = new com.obdera.yanxiu.LearningStatistics.model.LearnRecord();
		kept.setMillId("101");
		kept.setScore("77");
		kept.setStatisticsTime("2026-12-01 08:00:00");
		StatisticsRepository.saveLearnRecord(kept);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), LearningStatisticMainActivity.class)
				.putExtra("workShops", StatisticsRepository.loadWorkShops());
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		LearningStatisticMainActivity offline = start(LearningStatisticMainActivity.class, open);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("统计时间：2026-12-01 08:00:00", ((TextView) offline.findViewById(R.id.tv_update_time)).getText().toString());
		assertNotNull(((ListView) offline.findViewById(R.id.xl_statistic_detail)).getAdapter());

		shadowOf(cm).setActiveNetworkInfo(online);
		com.obdera.yanxiu.phone.prefs.PreferenceStore.getInstance().setLongTime("expired");
		final LearningStatisticMainActivity stats = start(LearningStatisticMainActivity.class, open);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !"77".equals(StatisticsRepository.loadLearnRecord("101", "1001").getScore());
			}
		}));
		assertFalse("expired".equals(com.obdera.yanxiu.phone.prefs.PreferenceStore.getInstance().getLongTime()));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(((TextView) stats.findViewById(R.id.tv_update_time)).getText().toString().contains("2026-12-01"));
	}
}
