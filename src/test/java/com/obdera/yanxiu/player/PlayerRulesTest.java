/*
 * Checks three rules under the player: which speed code and label each popup button gives and how
 * each lplayer buffer wait lowers the speed; how PlaylistNavigator walks a list that mixes String
 * headers with Lesson items; and how StudyActionDb merges, batches and deletes study records. The
 * speed test reuses PlayerJobsTest.open, so it needs the stub server and a login; the other two
 * work directly on their own objects and the database.
 */
package com.obdera.yanxiu.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.classroom.cdelplayer.paper.StudyRecord;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.player.PlayerController;
import com.obdera.yanxiu.course.player.playlist.PlaylistNavigator;
import com.obdera.yanxiu.course.player.service.StudyActionDb;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules under the player's jobs: the speed codes and their steps, playlist navigation over headers, the study-record upload batch. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest extends ServerTestBase {

	static String label(PlayerController p) {
		// Upper-cased because the label's case varies between codes (1.5x against 1.2X), so
		// comparisons ignore case.
		return ((TextView) p.speedButton).getText().toString().toUpperCase();
	}

	/** Popup buttons store codes 7 1 2 5 3 4 (0.8x…1.8x); each buffer wait of the lplayer steps 2.0x down to 1.0x. */
	@Test
	public void speedCodesAndBufferWaitSteps() throws Exception {
		// Code 6 is stored before opening and shows 2.0X; none of the popup buttons stores it.
		PreferenceStore.getInstance().setPlaySpeed(6);
		PlayerController p = PlayerJobsTest.open(false, 0);
		assertEquals("2.0X", label(p));
		int[] ids = { R.id.speed_btn_half, R.id.speed_btn_one, R.id.speed_btn_two, R.id.speed_btn_three,
				R.id.speed_btn_four, R.id.speed_btn_five };
		String[] labels = { "0.8X", "1.0X", "1.2X", "1.3X", "1.5X", "1.8X" };
		// Codes are not in speed order: 1.3X is 5, between 1.2X (2) and 1.5X (3).
		int[] codes = { 7, 1, 2, 5, 3, 4 };
		for (int i = 0; i < ids.length; i++) {
			p.speedButton.performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			popup.getContentView().findViewById(ids[i]).performClick();
			assertEquals(codes[i], PreferenceStore.getInstance().getPlaySpeed());
			assertEquals(labels[i], label(p));
		}
		// from 1.8x (code 4): 1.5 → 1.3 → 1.2 → 1.0, then it stays at 1.0
		String[] down = { "1.5X", "1.3X", "1.2X", "1.0X", "1.0X" };
		// By code the steps run 3, 5, 2, 1, following the speeds rather than the code numbers, and
		// code 1 is the floor.
		int[] downCodes = { 3, 5, 2, 1, 1 };
		for (int i = 0; i < down.length; i++) {
			// The buffer-wait callback is called directly, and the main looper is run before the
			// label is read.
			p.basePlayer.getPlayerCallback().onBufferWait();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(down[i], label(p));
			assertEquals(downCodes[i], PreferenceStore.getInstance().getPlaySpeed());
		}
	}

	static Lesson lesson(String id) {
		Lesson l = new Lesson();
		l.setVideoId(id);
		return l;
	}

	/** Group headers (Strings) are stepped over; first/last and peeks follow the slots, a header never becomes current. */
	@Test
	public void playlistStepsOverHeaders() {
		ArrayList<Object> items = new ArrayList<Object>(Arrays.asList("上篇", lesson("a"), lesson("b"), "下篇", lesson("c")));
		// The navigator starts at index 1, lesson a; headers sit at 0 and 3.
		PlaylistNavigator nav = new PlaylistNavigator(1, items);
		assertEquals("a", nav.getTitle());
		// isFirst is false at index 1 even though no lesson comes before it, since it goes by slot
		// 0.
		assertFalse(nav.isFirst());
		assertNull("before the first lesson there is only a header", nav.peekPrevious());
		assertEquals("b", nav.peekNext().getVideoId());
		// moveNext from b steps over the header at 3 and lands on c at index 4.
		assertTrue(nav.moveNext());
		assertEquals("c", nav.peekNext().getVideoId());
		assertTrue(nav.moveNext());
		assertEquals("c", nav.getTitle());
		assertEquals(4, nav.getIndex());
		assertTrue(nav.isLast());
		assertFalse(nav.moveNext());
		assertNull(nav.peekNext());
		assertTrue(nav.movePrevious());
		assertEquals("b", nav.getTitle());
		// seekTo accepts a header slot: after moving to 0 the current lesson is null and isFirst
		// is true; 5 is past the end and refused.
		assertTrue(nav.seekTo(0));
		assertNull(nav.getCurrent());
		assertTrue(nav.isFirst());
		assertFalse(nav.movePrevious());
		assertFalse(nav.seekTo(5));
	}

	static StudyRecord record(String uid, String course, String video, String time, String seconds) {
		// Every record has mill 101 and the same play position; only user, course, video, time and
		// seconds vary.
		StudyRecord r = new StudyRecord();
		r.uid = uid;
		r.millId = "101";
		r.courseId = course;
		r.videoId = video;
		r.studyTime = time;
		r.duration = seconds;
		r.playPosition = "00:01:40";
		return r;
	}

	/** Same user+mill+video sums seconds; the batch is the user's rows (≤ 30, no empty course) as JSON; delete keeps others'. */
	@Test
	public void studyRecordBatchRules() throws Exception {
		Hashtable<String, StudyRecord> first = new Hashtable<String, StudyRecord>();
		// The two 1101 rows at the same time differ in user, so 7001 and 7002 are kept apart.
		first.put("1", record("7001", "11", "1101", "2026-12-15 10:00:00", "30"));
		first.put("2", record("7002", "11", "1101", "2026-12-15 10:00:00", "5"));
		first.put("3", record("7001", "", "1102", "2026-12-15 10:01:00", "8"));
		StudyActionDb.saveAll(first);
		Hashtable<String, StudyRecord> again = new Hashtable<String, StudyRecord>();
		again.put("4", record("7001", "11", "1101", "2026-12-15 10:05:00", "12"));
		// Same user, mill and video as row 1, so the 12 seconds are added to the 30 already
		// stored, giving 42.
		StudyActionDb.saveAll(again);
		JSONArray batch = new JSONArray(StudyActionDb.getStudyRecordsJson("7001", ""));
		// Row 3 has an empty course and is left out, so only the merged 1101 row remains.
		assertEquals("empty course left out", 1, batch.length());
		JSONObject row = batch.getJSONObject(0);
		assertEquals("7001", row.getString("userID"));
		assertEquals("1101", row.getString("videoID"));
		assertEquals("42", row.getString("studyTime"));
		// nextBeginTime carries the play position as stored, in hh:mm:ss form.
		assertEquals("00:01:40", row.getString("nextBeginTime"));
		assertEquals("101", row.getString("millID"));
		// Forty different videos give forty rows, but one batch holds at most 30.
		for (int i = 0; i < 40; i++) {
			Hashtable<String, StudyRecord> more = new Hashtable<String, StudyRecord>();
			more.put("m" + i, record("7003", "12", "v" + i, String.format("2026-12-15 11:%02d:00", i), "1"));
			StudyActionDb.saveAll(more);
		}
		assertEquals(30, new JSONArray(StudyActionDb.getStudyRecordsJson("7003", "")).length());
		// Deleting removes only the 30 rows the batch held, so 10 remain for the next upload.
		StudyActionDb.deleteRecords("7003");
		assertEquals("the 10 not yet sent remain", 10, new JSONArray(StudyActionDb.getStudyRecordsJson("7003", "")).length());
		// All 40 rows share one time; deletion still keeps the 10 outside the batch, so it does
		// not go by time alone.
		for (int i = 0; i < 40; i++) {
			Hashtable<String, StudyRecord> more = new Hashtable<String, StudyRecord>();
			more.put("s" + i, record("7004", "12", "v" + i, "2026-12-15 12:00:00", "1"));
			StudyActionDb.saveAll(more);
		}
		StudyActionDb.deleteRecords("7004");
		assertEquals("unsent rows of the same second remain", 10, new JSONArray(StudyActionDb.getStudyRecordsJson("7004", "")).length());
		StudyActionDb.deleteRecords("7001");
		// With no rows left the result is an empty string, not an empty JSON array.
		assertEquals("", StudyActionDb.getStudyRecordsJson("7001", ""));
		// Deleting 7001's rows leaves 7002's row untouched.
		assertEquals(1, new JSONArray(StudyActionDb.getStudyRecordsJson("7002", "")).length());
	}
}
