/*
 * Drives the Me tab screens through Robolectric and checks their input rules: each test fills
 * fields, clicks the screen's submit button and reads the latest toast. It then checks whether the
 * server's store changed. Rejected input must leave the store as it was, and the first valid input
 * must add to it or change it. The screen, tap, lookup, wait and login helpers come in by static
 * import from PersonalJobsTest. The store, SessionState uid and PreferenceStore token time are
 * shared with the app under test, so each test sets them before starting its activity.
 */
package com.obdera.yanxiu.personal;

import static com.obdera.yanxiu.personal.PersonalJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.os.Looper;
import android.widget.*;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.LearningStatistics.LearningStatisticMainActivity;
import com.obdera.yanxiu.LearningStatistics.model.LearnRecord;
import com.obdera.yanxiu.LearningStatistics.service.StatisticsRepository;
import com.obdera.yanxiu.personal.fragment.PersonalInfoFragment;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** Rules the Me tab's jobs rest on: input rules of feedback, password and declaration; the statistics fallback. */
@RunWith(RobolectricTestRunner.class)
public class PersonalRulesTest extends ServerTestBase {

	/**
	 * Returns an empty string when no toast was shown, so the contains and equals checks below
	 * fail with a message instead of a NullPointerException. A toast with its own view is read by
	 * joining the texts of its TextViews; otherwise the toast's plain text is used.
	 */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? "" : t.getView() != null ? texts(t.getView()) : ShadowToast.getTextOfLatestToast();
	}

	/** Feedback: 6–300 characters, a contact that is a mobile number or an e-mail; only then is it sent. */
	@Test
	public void feedbackInputRules() throws Exception {
		FeedbackActivity f = start(FeedbackActivity.class, null);
		EditText message = (EditText) f.findViewById(R.id.feedbackMessageEditText);
		EditText contact = (EditText) f.findViewById(R.id.feedbackPhoneEditText);
		Context app = RuntimeEnvironment.getApplication();
		// Each row holds the message, the contact and a fragment of the expected toast. The third
		// message is 301 copies of one character, because new char[301] is all NUL characters
		// before replace; that is one over the 300 limit. The last contact has ten digits, so it
		// is neither a mobile number nor an e-mail. The rows also show that an empty message is
		// reported before any contact check.
		String[][] rejected = {{"", "13800138000", app.getString(R.string.setting_feedback_input_content)},
				{"五个字而已", "13800138000", app.getString(R.string.setting_feedback_min)},
				{new String(new char[301]).replace('\0', '长'), "13800138000", app.getString(R.string.setting_feedback_max)},
				{"六个字的意见", "", app.getString(R.string.setting_feed_back_input_phone1)},
				{"六个字的意见", "abc123", app.getString(R.string.setting_feedback_input_email)},
				{"六个字的意见", "1380013800", app.getString(R.string.setting_feedback_input_email)}};
		// Counted first so that the check after the loop proves none of the rejected rows was
		// sent.
		int before = store().list("feedback").length();
		for (String[] r : rejected) {
			message.setText(r[0]);
			contact.setText(r[1]);
			f.findViewById(R.id.rightButton).performClick();
			// Uses contains rather than equals, because text gathered from a toast view ends with
			// a newline. The failure message gives the message length, the contact and the toast
			// actually shown.
			assertTrue(r[0].length() + " / " + r[1] + ": " + toast(), toast().contains(r[2]));
		}
		// The sleep and the looper idle give any send still in flight time to reach the store;
		// without them a wrongly sent row could be missed by the count.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, store().list("feedback").length());
		message.setText("六个字的意见");
		contact.setText("teacher@school.cn");
		f.findViewById(R.id.rightButton).performClick();
		// idleUntil keeps the looper running until the activity finishes, which happens only after
		// a send has succeeded.
		assertTrue(idleUntil(f::isFinishing));
		assertEquals(before + 1, store().list("feedback").length());
	}

	/** New password: required, 6–15 digits, letters or _, both fields equal; otherwise nothing is sent. */
	@Test
	public void passwordInputRules() throws Exception {
		// The uid chooses whose password the screen changes; user 1003 in the store is the one
		// checked below.
		SessionState.setUid("1003");
		PersonalPswActivity psw = start(PersonalPswActivity.class, null);
		List<EditText> edits = all(psw.findViewById(R.id.container), EditText.class, new ArrayList<EditText>());
		// Rows are new password, confirmation and the exact toast. Five characters is one under
		// the minimum, sixteen is one over the maximum, and a space is outside digits, letters and
		// underscore. The last two rows pass the format check and fail only on the confirmation.
		String[][] rejected = {{"", "", "请输入您的新密码"}, {"abc12", "abc12", "请输入6-15位数字，字母"},
				{"abcdef1234567890", "abcdef1234567890", "请输入6-15位数字，字母"}, {"abc 123", "abc 123", "请输入6-15位数字，字母"},
				{"abc123", "", "请确认您的新密码"},
				{"abc123", "abc124", "两次输入的密码不一致，请重新输入"}};
		for (String[] r : rejected) {
			edits.get(0).setText(r[0]);
			edits.get(1).setText(r[1]);
			tap(psw, "保存");
			assertEquals(r[2], toast());
		}
		// The stored password is still the old one, so no rejected row reached the server.
		assertEquals("pass789", store().user("1003").optString("password"));
		// Fifteen characters, exactly the upper bound, must be accepted.
		edits.get(0).setText("abcdef123456789");
		edits.get(1).setText("abcdef123456789");
		tap(psw, "保存");
		assertTrue(idleUntil(psw::isFinishing));
		assertEquals("abcdef123456789", store().user("1003").optString("password"));
	}

	/** Declaration: at most 30 characters can be typed; an empty one is not sent. */
	@Test
	public void declarationInputRules() throws Exception {
		// The ModifyInfo, passed as the modify_info extra, selects which field the modify screen
		// edits.
		PersonalInfoFragment.ModifyInfo info = new PersonalInfoFragment.ModifyInfo();
		info.type = 17;
		info.index = 5;
		PersonalModifyActivity modify = start(PersonalModifyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonalModifyActivity.class).putExtra("modify_info", info));
		EditText edit = first(modify.findViewById(R.id.container), EditText.class);
		// The text has 35 characters, but only 30 are kept, so a length limit cuts off set text.
		// The append below shows that typing more at the limit is refused too.
		edit.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出来的字");
		assertEquals(30, edit.getText().length());
		edit.append("再加");
		assertEquals(30, edit.getText().length());
		// Only spaces: the empty-input toast shows that whitespace counts as empty, and the screen
		// not finishing shows nothing was sent.
		edit.setText("   ");
		modify.getRightButton().performClick();
		assertEquals("请输入您的研修宣言", toast());
		assertFalse(modify.isFinishing());
	}

	/** Statistics: offline shows the record kept in learn_record; code 101 fetches a new token and loads again. */
	@Test
	public void statisticsOfflineFallbackAndTokenRefresh() throws Exception {
		// Waits for two workshops to be stored, because the activity gets them as the workShops
		// extra.
		login("zhangming", "123456");
		idleUntil(() -> StatisticsRepository.loadWorkShops().size() == 2);
		// A kept record with score 77 for mill 101 acts as a marker: offline it must be shown, and
		// online a changed score proves a fresh load replaced it.
		LearnRecord kept = new LearnRecord();
		kept.setMillId("101");
		kept.setScore("77");
		kept.setStatisticsTime("2026-12-01 08:00:00");
		StatisticsRepository.saveLearnRecord(kept);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), LearningStatisticMainActivity.class)
				.putExtra("workShops", StatisticsRepository.loadWorkShops());
		// The online NetworkInfo is saved so that it can be restored; setting null makes the app
		// see no connection.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		LearningStatisticMainActivity offline = start(LearningStatisticMainActivity.class, open);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("统计时间：2026-12-01 08:00:00", ((TextView) offline.findViewById(R.id.tv_update_time)).getText().toString());
		assertNotNull(((ListView) offline.findViewById(R.id.xl_statistic_detail)).getAdapter());

		shadowOf(cm).setActiveNetworkInfo(online);
		// The server never handed out this token time, so it answers code 101, and the app must
		// fetch a new token and load again.
		PreferenceStore.getInstance().setLongTime("expired");
		LearningStatisticMainActivity stats = start(LearningStatisticMainActivity.class, open);
		// 1001 is the uid of the logged-in user. The poll waits until the stored record's score is
		// no longer 77, which shows the reload after the token refresh wrote fresh data.
		assertTrue(idleUntil(() -> !"77".equals(StatisticsRepository.loadLearnRecord("101", "1001").getScore())));
		assertFalse("expired".equals(PreferenceStore.getInstance().getLongTime()));
		shadowOf(Looper.getMainLooper()).idle();
		// The idle above lets the screen redraw, after which it must no longer show the kept
		// record's time.
		assertFalse(((TextView) stats.findViewById(R.id.tv_update_time)).getText().toString().contains("2026-12-01"));
	}
}
