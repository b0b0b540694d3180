/*
 * Drives the course download screens under Robolectric. It starts a single video download from the
 * video list and checks the stored file byte for byte against the course API, runs bulk download,
 * pause and delete from the title bar popup, browses and batch-deletes the my-downloads screens,
 * and stores the download settings. Every test starts from the @Before fixture: reset stores,
 * mounted external storage, a Wi-Fi connection and a logged-in user. The static helpers wait on
 * the main looper through idleUntil until asynchronous list loads or downloads finish. Downloads
 * land under yanxiu/download/<mill>/<course>/<video> on external storage, and the tests check that
 * tree directly.
 */
package com.obdera.yanxiu.course;

import static com.obdera.yanxiu.course.CourseListTest.layout;
import static com.obdera.yanxiu.course.CourseListTest.network;
import static com.obdera.yanxiu.course.CourseListTest.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.course.data.LearnDb;
import com.obdera.yanxiu.course.ui.CourseActivity;
import com.obdera.yanxiu.course.ui.DownloadActivity;
import com.obdera.yanxiu.course.ui.DownloadEndActivity;
import com.obdera.yanxiu.course.ui.DownloadSettingActivity;
import com.obdera.yanxiu.course.ui.SubjectActivity;
import com.obdera.yanxiu.course.ui.VideoActivity;
import com.obdera.yanxiu.course.player.PlayerController;
import com.obdera.yanxiu.course.utils.DeleteConfirmDialog;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.player.PlayerJobsTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Downloads from the video list, my downloads and the download settings. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ServerTestBase {

	/**
	 * Runs before each test. Storage must be mounted before any download starts, because files go
	 * to external storage. Wi-Fi is the connection type, which the Wi-Fi-only setting (checked by
	 * default, as the settings test shows) allows.
	 */
	@Before
	public void freshStoresOnWifiWithCard() throws Exception {
		// Reuses CourseListTest's reset by calling freshStores on a throwaway instance.
		new CourseListTest().freshStores();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_WIFI);
		CourseListTest.login();
	}

	/**
	 * Reads the whole stream into memory in 8 KB chunks and closes it afterwards, so the served
	 * video and the stored file can be compared byte for byte.
	 */
	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// read returns -1 at end of stream. Only the n bytes actually read are written, so a short
		// last chunk adds no stale bytes.
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Opens the video list for mill 101, course 11. It waits until the adapter holds rows + 2
	 * entries; for example, rows 2 waits for a count of 4. The tests reach the first video at
	 * child 1 and the second at child 2.
	 */
	static VideoActivity videos(final int rows) throws Exception {
		final VideoActivity a = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("millID", "101")
				.putExtra("courseID", "11").putExtra("courseName", "函数与方程的教学设计")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.videoListView);
		// The null check comes first because the list has no adapter until loading ends. A false
		// result from idleUntil fails the test here.
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows + 2;
			}
		}));
		return a;
	}

	/**
	 * Turns a false result of idleUntil, meaning the condition never held in time, into an
	 * assertion failure.
	 */
	static void until(Callable<Boolean> c) throws Exception {
		assertTrue(idleUntil(c));
	}

	@Test
	public void aVideoDownloadsWithItsHandoutAndIsDeletedOnLongPress() throws Exception {
		// Collects the cmd extra of every local download-update broadcast; a broadcast without a
		// cmd is recorded as -9.
		final List<Integer> cmds = new ArrayList<Integer>();
		// Registered before the download starts so that no broadcast is missed. It listens on the
		// local broadcast manager, so it sees only in-process broadcasts with that action.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				cmds.add(i.getIntExtra("cmd", -9));
			}
		}, new IntentFilter("com.obdera.frame.downloadUpdate"));
		VideoActivity a = videos(2);
		final ListView list = (ListView) a.findViewById(R.id.videoListView);
		// layout is called before getChildAt so the rows exist as children of the list.
		layout(list);
		// A tap on the progress area of the first video row (child 1) starts its download;
		// playback is started later through an item click instead.
		list.getChildAt(1).findViewById(R.id.progressLayout).performClick();
		// Waits until the database marks video 1101 finished and a cmd 8 broadcast has arrived. By
		// then a cmd 5 broadcast must also have been seen.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return LearnDb.isDownloadFinished("11", "1101") && cmds.contains(8);
			}
		});
		assertTrue(cmds.contains(5));
		// The directory is mill 101 / course 11 / video 1101 under external storage, and the
		// database must report exactly this path.
		File dir = new File(Environment.getExternalStorageDirectory(), "yanxiu/download/101/11/1101");
		assertEquals(dir.getPath(), LearnDb.getDownloadPath("11", "1101"));
		// The same video fetched straight from the course API's base URL must equal the saved
		// videofile.mp4.
		String url = BaseConfig.getInstance().getProperties().getProperty("courseapi") + "/video/1101.mp4";
		assertArrayEquals(read(new URL(url).openStream()), read(new FileInputStream(new File(dir, "videofile.mp4"))));
		// The earlier wait covered only the video, so the two handout files paper.xml and
		// timepoint.xml get a wait of their own.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return new File(dir(), "paper.xml").exists() && new File(dir(), "timepoint.xml").exists();
			}
		});
		// Laid out again so the first row shows the status it has after the download ended.
		layout(list);
		assertEquals("已下载", ((TextView) list.getChildAt(1).findViewById(R.id.videoDownloadStatusTextView)).getText().toString());

		// The player (lplayer) plays it from storage and its 下载 says 已下载; the file stays after 下一个 / 上一个
		// and after completion; offline the system player plays it from storage and leaving keeps the file
		File video = new File(dir, "videofile.mp4");
		// Every source reports 600000 ms under the shadow media player. This puts the later seek
		// to 598000 two seconds before the end.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 10));
		PreferenceStore.getInstance().setUseSysMediaPlayerNew(false);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// PlayerJobsTest.start builds the started player activity. isFileReady must hold because
		// the video is already on storage.
		PlayerController p = PlayerJobsTest.start(shadowOf(a).getNextStartedActivity());
		assertTrue(p.basePlayer.isFileReady());
		p.findViewById(R.id.download_btn).performClick();
		assertEquals("已下载", ShadowToast.getTextOfLatestToast());
		// Next, then previous, each followed by 1.5 s of idling, must bring the player back to the
		// same video with its file still ready.
		p.nextButton.performClick();
		PlayerJobsTest.idle(1500);
		p.previousButton.performClick();
		PlayerJobsTest.idle(1500);
		assertTrue(p.basePlayer.isFileReady());
		// Seeking to 598000 of 600000 ms lets playback complete within the next 4 s of idling.
		// Completion must advance to the second lecture's title without removing the file.
		p.trackSeekBar.setProgress(598000);
		p.onStopTrackingTouch(p.trackSeekBar);
		PlayerJobsTest.idle(4000);
		assertEquals("next on completion", "第二讲 方程与函数的联系", PlayerJobsTest.title(p));
		assertTrue(video.exists());
		// Tears down the first player activity before the offline run; network(-1) then takes the
		// connection away.
		PlayerJobsTest.screen.pause().stop().destroy();
		network(-1);
		// With the flag set to true and no network, the same row must still play from the file,
		// and leaving the player must leave the bytes unchanged.
		PreferenceStore.getInstance().setUseSysMediaPlayerNew(true);
		list.performItemClick(list.getChildAt(1), 1, 1);
		p = PlayerJobsTest.start(shadowOf(a).getNextStartedActivity());
		assertTrue(p.basePlayer.isFileReady());
		PlayerJobsTest.screen.pause().stop().destroy();
		assertArrayEquals(read(new URL(url).openStream()), read(new FileInputStream(video)));

		// Calls the long-click listener directly for the first video row. Confirming the dialog
		// must remove both the database record and the whole video directory.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		((DeleteConfirmDialog) ShadowDialog.getLatestDialog()).getContentView().ok.performClick();
		assertFalse(LearnDb.hasDownloadRecord("11", "1101"));
		assertFalse(dir.exists());
	}

	/**
	 * Path of video 1101's download directory, the same one the first test builds. Its callbacks
	 * use it to rebuild the path on each poll.
	 */
	static File dir() {
		return new File(Environment.getExternalStorageDirectory(), "yanxiu/download/101/11/1101");
	}

	@Test
	public void downloadAllThenPauseAllThenDeleteAll() throws Exception {
		// Port 0 lets the system pick a free port. The socket never accepts, so downloads aimed at
		// it get no answer and stay unfinished long enough to be paused and deleted.
		ServerSocket stall = new ServerSocket(0);
		String base = "http://127.0.0.1:" + stall.getLocalPort() + "/";
		// Stores both videos of course 11 with URLs on the stalled port, so bulk download targets
		// that port rather than the course API.
		com.obdera.yanxiu.course.bean.Lesson l = new com.obdera.yanxiu.course.bean.Lesson();
		for (String id : new String[] { "1101", "1102" }) {
			l.setVideoId(id);
			l.setVideoName("第" + id);
			l.setVideoUrl(base + id + ".mp4");
			LearnDb.saveVideo("101", "11", l);
		}
		com.obdera.frame.extra.CacheManager.recordRequest("getWareChapterForMobile1001");
		final VideoActivity a = videos(2);
		final ListView list = (ListView) a.findViewById(R.id.videoListView);
		// Opens the title bar popup. Download all must leave a record for the second video, and a
		// dialog must have been shown and closed again.
		a.findViewById(R.id.bar_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.download_all_button).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return LearnDb.hasDownloadRecord("11", "1102") && ShadowDialog.getLatestDialog() != null
						&& !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// With the socket stalled, the second video (child 2) is still shown as waiting (等待).
		layout(list);
		assertEquals("等待", ((TextView) list.getChildAt(2).findViewById(R.id.downloadStatusTextView)).getText().toString());

		a.findViewById(R.id.bar_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.download_pause_button).performClick();
		// layout runs on every poll so the status text read is the current one. Both rows must
		// show paused (暂停).
		until(new Callable<Boolean>() {
			public Boolean call() {
				layout(list);
				return "暂停".equals(((TextView) list.getChildAt(1).findViewById(R.id.downloadStatusTextView)).getText().toString())
						&& "暂停".equals(((TextView) list.getChildAt(2).findViewById(R.id.downloadStatusTextView)).getText().toString());
			}
		});

		// Delete all goes through the same confirm dialog as a single delete. The records of both
		// videos must go, and 1102's directory with them.
		a.findViewById(R.id.bar_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.download_delete_button).performClick();
		((DeleteConfirmDialog) ShadowDialog.getLatestDialog()).getContentView().ok.performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !LearnDb.hasDownloadRecord("11", "1101") && !LearnDb.hasDownloadRecord("11", "1102");
			}
		});
		assertFalse(new File(Environment.getExternalStorageDirectory(), "yanxiu/download/101/11/1102").exists());
		// Frees the port once both downloads have been deleted.
		stall.close();
	}

	@Test
	public void myDownloadsListByMillAndCoursePlayAndBatchDelete() throws Exception {
		// The subject screen and mill 101's course screen are set up before any download file
		// exists.
		Robolectric.buildActivity(SubjectActivity.class).setup();
		Robolectric.buildActivity(CourseActivity.class, new Intent().putExtra("millID", "101")).setup();
		// Creates empty video files for 1101 and 1102 directly on storage, bypassing the
		// downloader.
		for (String id : new String[] { "1101", "1102" }) {
			File f = new File(Environment.getExternalStorageDirectory(), "yanxiu/download/101/11/" + id + "/videofile.mp4");
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		// The subject screen and course 11's video list are opened again after the files exist.
		// The my-downloads screen below then shows the mill name, one course and two items.
		Robolectric.buildActivity(SubjectActivity.class).setup();
		videos(2);
		final DownloadActivity d = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		assertEquals("初中数学一坊", ((TextView) d.findViewById(R.id.millNameText)).getText().toString());
		ListView courses = (ListView) d.findViewById(R.id.courseList);
		assertEquals(1, courses.getAdapter().getCount());
		// Tapping the only course row must open DownloadEndActivity with course ID 11.
		tapRow(courses, 0);
		Intent end = shadowOf(d).getNextStartedActivity();
		assertEquals(DownloadEndActivity.class.getName(), end.getComponent().getClassName());
		assertEquals("11", end.getStringExtra("courseID"));

		final DownloadEndActivity e = Robolectric.buildActivity(DownloadEndActivity.class, end).setup().get();
		final ListView items = (ListView) e.findViewById(R.id.download_end_list);
		assertEquals(2, items.getAdapter().getCount());
		// The second item is at row 1, and its tap must start the player with index 1.
		tapRow(items, 1);
		Intent play = shadowOf(e).getNextStartedActivity();
		assertEquals("com.obdera.yanxiu.course.player.PlayerController", play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("index", -1));

		// Edit mode, then select all: the delete button counts the two selected items as 删除 ( 2 ).
		e.findViewById(R.id.bar_right).performClick();
		e.findViewById(R.id.all_button).performClick();
		assertEquals("删除 ( 2 )", ((TextView) e.findViewById(R.id.delete_button)).getText().toString());
		e.findViewById(R.id.delete_button).performClick();
		// After the batch delete the list is left without an adapter, which is what the wait looks
		// for. Then 1101's record and directory must be gone.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return items.getAdapter() == null;
			}
		});
		assertFalse(LearnDb.hasDownloadRecord("11", "1101"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "yanxiu/download/101/11/1101").exists());
	}

	@Test
	public void downloadSettingsStoreModeQualityWifiOnlyAndAPickedStoragePath() throws Exception {
		DownloadSettingActivity s = Robolectric.buildActivity(DownloadSettingActivity.class).setup().get();
		// Wi-Fi only starts checked, and one click must store false in DownloadConfig at once.
		CheckBox wifiOnly = (CheckBox) s.findViewById(R.id.download_check);
		assertTrue(wifiOnly.isChecked());
		wifiOnly.performClick();
		assertFalse(DownloadConfig.isWifiOnly());
		s.findViewById(R.id.download_video_isType).performClick();
		assertEquals("1", DownloadConfig.getVideoType());

		// Item 1 of the mode dialog stores download mode 1 and shows 音频 (audio) as the summary.
		s.findViewById(R.id.download_default).performClick();
		AlertDialog mode = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(mode).clickOnItem(1);
		assertEquals(1, DownloadConfig.getDownloadMode());
		assertEquals("音频", ((TextView) s.findViewById(R.id.download_setting)).getText().toString());

		// Picking the first storage path stores <external storage>/yanxiu/download and shows the
		// same text on the screen.
		s.findViewById(R.id.download_path_default).performClick();
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(pick);
		shadowOf(pick).clickOnItem(0);
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yanxiu/download";
		assertEquals(path, DownloadConfig.getDownloadPath());
		assertEquals(path, ((TextView) s.findViewById(R.id.defaultDownloadPathTextView)).getText().toString());
	}
}
