/*
 * Drives the course player end to end against the stub server from ServerTestBase. loginOnWifi
 * logs in through the real login screen, open goes through the video list so the player gets the
 * intent the list builds, and start launches PlayerController and waits until it plays. Each test
 * then works the player through its views and checks results where they land: HistoryDao for
 * positions, LearnDb for downloads, and StudyActionDb and the server's store for study time and
 * point-test answers. Time moves only when the main looper is idled, so every wait goes through
 * idle or idleUntil, and the static screen field lets a test drive the last player's lifecycle to
 * destroy.
 */
package com.obdera.yanxiu.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.course.data.HistoryDao;
import com.obdera.yanxiu.course.data.LearnDb;
import com.obdera.yanxiu.course.player.PlayerController;
import com.obdera.yanxiu.course.player.VideoPlayer;
import com.obdera.yanxiu.course.player.VideoPlayerView;
import com.obdera.yanxiu.course.player.service.StudyActionDb;
import com.obdera.yanxiu.course.player.service.SyncService;
import com.obdera.yanxiu.course.ui.SubjectActivity;
import com.obdera.yanxiu.course.ui.VideoActivity;
import com.obdera.yanxiu.phone.login.LoginActivity;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;


/** The player opened from the video list (course 11 of mill 101), point test, study records and their sync. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest extends ServerTestBase {

	static stubserver.Store store() throws Exception {
		// The stub server's store keeps what the app sent, so saved answers and progress are read
		// from it.
		return server.getStore();
	}

	public static void idle(long ms) {
		// Advances the main looper in 500 ms steps rather than one jump, so delayed tasks that
		// post further tasks run in between; a value that is not a multiple of 500 rounds up, e.g.
		// 1200 runs three steps, 1500 ms in all.
		for (long t = 0; t < ms; t += 500) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	public static String title(PlayerController p) {
		return ((TextView) p.findViewById(R.id.titleTextView)).getText().toString();
	}

	/** Wi-Fi up, any video URL plays 600 s, zhangming logged in through LoginActivity. */
	static void loginOnWifi() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Wi-Fi is set first because the video list refuses to play on other networks while the
		// Wi-Fi check is on.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		// Every data source reports a 600000 ms duration, so the shadow media player plays any
		// video URL as a 600 s video.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 10));
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_editText)).setText("zhangming");
		((EditText) login.findViewById(R.id.psw_editText)).setText("123456");
		login.findViewById(R.id.login_btn_submit).performClick();
		// The started intent is kept in a one-slot array because getNextStartedActivity hands it
		// out only once; after it is seen it is not asked for again, and the wait ends only when
		// uid 1001 is also in the session.
		Intent[] next = new Intent[1];
		assertTrue(idleUntil(() -> (next[0] = next[0] != null ? next[0] : shadowOf(login).getNextStartedActivity()) != null
				&& "1001".equals(SessionState.getUid())));
	}

	/**
	 * Set by start and used by tests to pause, stop and destroy the player; it always holds only
	 * the last player started.
	 */
	public static ActivityController<PlayerController> screen;

	/** Logs in, opens course 11's video list, taps the given video and starts the player with the intent the list built. */
	static PlayerController open(boolean systemPlayer, int video) throws Exception {
		loginOnWifi();
		// The player choice is stored after login and before the list opens, so the player opened
		// by the tap uses it.
		PreferenceStore.getInstance().setUseSysMediaPlayerNew(systemPlayer);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("millID", "101")
				.putExtra("courseID", "11").putExtra("courseName", "函数与方程的教学设计");
		final VideoActivity list = Robolectric.buildActivity(VideoActivity.class, in).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.videoListView);
		// The list fills from the server asynchronously, so the tap waits until the adapter has
		// more than two rows.
		assertTrue(idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2));
		// populateItems creates the shadow list's item views so performItemClick has rows to act
		// on.
		shadowOf(lv).populateItems();
		// Video n is tapped at position n + 1, so position 0 is never tapped; the first video is
		// row 1, as in PlayerSettingsTest.
		lv.performItemClick(null, video + 1, video + 1);
		return start(shadowOf(list).getNextStartedActivity());
	}

	/** Starts the player the caller asked for and waits until it plays. */
	public static PlayerController start(Intent next) throws Exception {
		assertEquals(PlayerController.class.getName(), next.getComponent().getClassName());
		screen = Robolectric.buildActivity(PlayerController.class, next).setup();
		final PlayerController p = screen.get();
		p.surfaceCreated(p.surfaceHolder); // Robolectric's surface never reports itself
		// Each round idles 500 ms before asking, so preparing the source and starting playback can
		// finish between checks.
		assertTrue(idleUntil(() -> {
			idle(500);
			return p.basePlayer.isPlaying();
		}));
		return p;
	}

	static void back(PlayerController p) {
		// Only the key-down event is sent; idling afterwards lets toasts, popups and pauses show
		// before the next assertion.
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void drag(PlayerController p, float fromX, float toX) {
		// Sends four events 50 ms apart at y 200: down at fromX, a move halfway, a move at toX and
		// up at toX; from 0.2 to 0.7 of the width the x values are 0.2, 0.45, 0.7 and 0.7 of the
		// width.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			p.onTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], i == 0 ? fromX : fromX + (toX - fromX) * Math.min(i, 2) / 2, 200, 0));
		}
	}

	/** System player: play/pause, seek bar, drag gesture, lock, exit dialog on Back; the position goes to history. */
	@Test
	public void systemPlayerPlaysSeeksLocksAndExits() throws Exception {
		PlayerController p = open(true, 0);
		assertTrue(p.basePlayer instanceof VideoPlayer);
		assertEquals("第一讲 函数概念的引入", title(p));
		// The play button toggles: the first click pauses, the second resumes.
		p.playButton.performClick();
		assertFalse(p.basePlayer.isPlaying());
		p.playButton.performClick();
		assertTrue(p.basePlayer.isPlaying());
		// Setting progress alone does not seek; onStopTrackingTouch sends the chosen position,
		// here 300 s.
		p.trackSeekBar.setProgress(300000);
		p.onStopTrackingTouch(p.trackSeekBar);
		idle(1000);
		// Playback goes on during the idle, so the check is at least 300 s, not equal.
		assertTrue(p.basePlayer.getCurrentPosition() >= 300000);
		int width = p.getWindow().getDecorView().getWidth();
		drag(p, width * 0.2f, width * 0.7f); // half the width forward = a tenth of the video
		idle(1000);
		// A tenth of the 600 s video is 60 s on top of the 300 s seek, i.e. 360 s; the check asks
		// for 355 s.
		assertTrue(p.basePlayer.getCurrentPosition() >= 355000);
		p.lockImage.performClick();
		assertTrue(p.isLocked());
		// While locked the play button is ignored, and Back only shows the locked toast instead of
		// the exit popup.
		p.playButton.performClick();
		assertTrue("locked: the play button does nothing", p.basePlayer.isPlaying());
		back(p);
		assertEquals("已锁屏", ShadowToast.getTextOfLatestToast());
		p.lockImage.performClick();
		assertFalse(p.isLocked());
		back(p);
		// Unlocked, Back pauses playback and shows the exit popup; cancelling it resumes.
		assertFalse(p.basePlayer.isPlaying());
		PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(exit.isShowing());
		exit.getContentView().findViewById(R.id.bt_cancel).performClick(); // 继续播放
		assertFalse(exit.isShowing());
		assertTrue(p.basePlayer.isPlaying());
		back(p);
		exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		exit.getContentView().findViewById(R.id.bt_exit).performClick(); // 退出
		assertTrue(p.isFinishing());
		// History is queried with video 1101, course 11, user 1001 and mill 101; the position
		// saved on exit is at least where the drag left playback.
		assertTrue(HistoryDao.getLastPlayPosition("1101", "11", "1001", "101") >= 355000);
	}

	/** The study tab's last-played bar reopens the last video at the position saved on leaving it. */
	@Test
	public void lastPlayedBarResumesFromSavedPosition() throws Exception {
		PlayerController p = open(true, 0);
		p.trackSeekBar.setProgress(300000);
		p.onStopTrackingTouch(p.trackSeekBar);
		idle(2000);
		back(p);
		// Two Back presses leave the player, and the position saved then must be at or after the
		// 300 s seek.
		back(p);
		final int saved = HistoryDao.getLastPlayPosition("1101", "11", "1001", "101");
		assertTrue(saved >= 300000);
		final SubjectActivity study = Robolectric.buildActivity(SubjectActivity.class).setup().get();
		final View bar = study.findViewById(R.id.lastPlayLayout);
		// The study tab shows its last-played bar only after it has loaded, so the click waits for
		// it.
		assertTrue(idleUntil(() -> bar.isShown()));
		bar.performClick();
		PlayerController again = start(shadowOf(study).getNextStartedActivity());
		assertEquals("第一讲 函数概念的引入", title(again));
		// The message prints both positions if the resumed player starts before the saved one.
		assertTrue(again.basePlayer.getCurrentPosition() + " < " + saved, again.basePlayer.getCurrentPosition() >= saved);
	}

	/** lplayer: stored speed applied, speed popup stores Play_speed, playlist panel, prev/next, next on completion;
	 *  下载 in the player stores the video, which then plays from its file and stays after leaving. */
	@Test
	public void lplayerSpeedPlaylistAndNextOnCompletion() throws Exception {
		// Mounted external storage lets the download go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Code 2 is stored before the player opens; the lplayer then shows 1.2X, so the stored
		// speed is applied at start.
		PreferenceStore.getInstance().setPlaySpeed(2);
		PlayerController p = open(false, 0);
		p.findViewById(R.id.download_btn).performClick();
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		assertTrue(idleUntil(() -> LearnDb.isDownloadFinished("11", "1101")));
		assertTrue(p.basePlayer instanceof VideoPlayerView);
		assertEquals("1.2X", ((TextView) p.speedButton).getText().toString());
		p.speedButton.performClick();
		PopupWindow speed = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(speed.isShowing());
		// The fifth popup button stores code 3 and closes the popup; the label shows 1.5x in lower
		// case.
		speed.getContentView().findViewById(R.id.speed_btn_four).performClick();
		assertEquals(3, PreferenceStore.getInstance().getPlaySpeed());
		assertEquals("1.5x", ((TextView) p.speedButton).getText().toString());
		assertFalse(speed.isShowing());
		p.findViewById(R.id.videolist_btn).performClick();
		assertEquals(View.VISIBLE, p.findViewById(R.id.videoListLayout).getVisibility());
		ListView playlist = (ListView) p.findViewById(R.id.videoListView);
		shadowOf(playlist).populateItems();
		// Choosing a row in the panel switches to that lesson and hides the panel.
		playlist.performItemClick(null, 1, 1);
		idle(1500);
		assertEquals("第二讲 方程与函数的联系", title(p));
		assertEquals(View.GONE, p.findViewById(R.id.videoListLayout).getVisibility());
		// Previous and next each step one lesson, and the title shows which lesson is loaded.
		p.previousButton.performClick();
		idle(1500);
		assertEquals("第一讲 函数概念的引入", title(p));
		p.nextButton.performClick();
		idle(1500);
		assertEquals("第二讲 方程与函数的联系", title(p));
		p.previousButton.performClick();
		idle(1500);
		assertEquals("第一讲 函数概念的引入", title(p));
		// Seeking to 2 s before the end and idling 4 s lets the video complete, which starts the
		// next lesson without a tap.
		p.trackSeekBar.setProgress(598000);
		p.onStopTrackingTouch(p.trackSeekBar);
		idle(4000);
		assertEquals("next on completion", "第二讲 方程与函数的联系", title(p));
		assertTrue(p.basePlayer.isPlaying());
		p.previousButton.performClick();
		idle(1500);
		// Back on the downloaded first lesson the player reports its file ready, and the download
		// button now only says it is already stored.
		assertTrue(p.basePlayer.isFileReady());
		p.findViewById(R.id.download_btn).performClick();
		assertEquals("已下载", ShadowToast.getTextOfLatestToast());
		screen.pause().stop().destroy();
		// The downloaded file stays in the download folder after the player is destroyed.
		assertTrue(new File(LearnDb.getDownloadPath("11", "1101"), "videofile.mp4").exists());
	}

	/** At its second (120) the point test asks the server for its questions; the answer is saved there. */
	@Test
	public void pointTestAtItsSecondSavesTheAnswer() throws Exception {
		final PlayerController p = open(true, 0);
		// 117 s is just before the point test's second (120); reaching it pauses playback and
		// shows the question options.
		p.trackSeekBar.setProgress(117000);
		p.onStopTrackingTouch(p.trackSeekBar);
		assertTrue(idleUntil(() -> {
			idle(500);
			return p.findViewById(R.id.question_opions_list) != null && p.findViewById(R.id.question_opions_list).isShown();
		}));
		assertFalse(p.basePlayer.isPlaying());
		TextView time = (TextView) p.findViewById(R.id.timeTextView);
		String before = time.getText().toString();
		idle(2000);
		// The timer text must change during 2 s of idling while the test is open.
		assertFalse("timer runs", before.equals(time.getText().toString()));
		ListView options = (ListView) p.findViewById(R.id.question_opions_list);
		shadowOf(options).populateItems();
		options.performItemClick(null, 2, 2); // option B of 单选题 90011
		// Posting sends the answer to the server; the wait ends once the store holds a result.
		p.findViewById(R.id.Button_post).performClick();
		assertTrue(idleUntil(() -> store().list("pointTestResults").length() > 0));
		JSONObject saved = store().list("pointTestResults").getJSONObject(0);
		assertEquals("1001", saved.getString("userID"));
		assertEquals("9001", saved.getString("testID"));
		// On failure the message prints the whole saved row.
		assertEquals(saved.toString(), 5, saved.getInt("score"));
		// Closing the test resumes playback.
		p.findViewById(R.id.rightButton).performClick();
		idle(1000);
		assertTrue(p.basePlayer.isPlaying());
	}

	/** Playing time goes to user_study_action (each lesson its own, also when the playlist panel switches), the
	 *  position to history; SyncService uploads, deletes and stops. */
	@Test
	public void studyTimeRecordedThenSyncedAndDeleted() throws Exception {
		// Progress is read before the run, so the later check counts only this test's seconds.
		final long before = store().progress("1001", "1101").getLong("studyTime");
		PlayerController p = open(true, 0);
		// About 5 s are played on 1101 before the panel switches lessons.
		idle(5000);
		p.findViewById(R.id.videolist_btn).performClick();
		ListView playlist = (ListView) p.findViewById(R.id.videoListView);
		shadowOf(playlist).populateItems();
		playlist.performItemClick(null, 1, 1); // to 1102
		idle(3000);
		p.playButton.performClick(); // pause saves the seconds played
		assertTrue(StudyActionDb.hasRecords());
		back(p);
		back(p);
		// Leaving the player saves a non-zero position for 1101 to history.
		assertTrue(HistoryDao.getLastPlayPosition("1101", "11", "1001", "101") > 0);
		screen.pause().stop().destroy();
		// Destroying the player starts SyncService; its intent is read from the application.
		Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
		// The service is run by hand, and the wait ends when it stops itself after its upload.
		final ServiceController<SyncService> s = Robolectric.buildService(SyncService.class, sync).create()
				.startCommand(0, 1);
		assertTrue(idleUntil(() -> shadowOf(s.get()).isStoppedBySelf()));
		// Uploaded rows are removed from the local table.
		assertFalse(StudyActionDb.hasRecords());
		JSONObject progress = store().progress("1001", "1101");
		// At least 4 of the roughly 5 s played on 1101 must reach the server, on top of the
		// earlier total.
		assertTrue(progress.toString(), progress.getLong("studyTime") >= before + 4);
		// nextBeginTime is the history position in whole seconds, e.g. 5300 ms gives 5.
		assertEquals(HistoryDao.getLastPlayPosition("1101", "11", "1001", "101") / 1000, progress.getLong("nextBeginTime"));
		// 1102 played about 3 s, so staying under 5 shows its time was not merged with 1101's.
		assertTrue(store().progress("1001", "1102").getLong("studyTime") < 5);
	}
}
