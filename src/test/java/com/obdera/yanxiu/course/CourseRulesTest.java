/*
 * Exercises the course data and download rules mostly without screens: CourseDao and LearnDb rows
 * per user, comment paging against the test server, the download manager's queue changes, and the
 * storage path checks. The stores are reset before each test through CourseListTest's freshStores,
 * and login, network and pull come from that class too.
 */
package com.obdera.yanxiu.course;

import static com.obdera.yanxiu.course.CourseListTest.network;
import static com.obdera.yanxiu.course.CourseListTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadManager2;
import com.obdera.download.down.DownloadManagerHolder;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.course.bean.Course;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.bean.Mill;
import com.obdera.yanxiu.course.bean.Project;
import com.obdera.yanxiu.course.bean.Video;
import com.obdera.yanxiu.course.comment.CommentActivity;
import com.obdera.yanxiu.course.data.CourseDao;
import com.obdera.yanxiu.course.data.LearnDb;
import com.obdera.yanxiu.course.ui.DownloadSettingActivity;
import com.obdera.yanxiu.course.utils.StorageUtils;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The rules the course jobs rest on: the SQLite stores, comment paging, download states, storage paths. */
@RunWith(RobolectricTestRunner.class)
public class CourseRulesTest extends ServerTestBase {

	@Before
	public void freshStores() throws Exception {
		// A throwaway CourseListTest is built only to run its reflection reset, since it holds no
		// state.
		new CourseListTest().freshStores();
	}

	/**
	 * Only the id, the type (which selects the tab through getCourses) and the sort order are set.
	 */
	static Course course(String id, String type, String order) {
		Course c = new Course();
		c.setCourseID(id);
		c.setCourseType(type);
		c.setCourseOrder(order);
		return c;
	}

	/**
	 * The time goes to millID, "101" to videoID, "11" to videoName and the video id to
	 * learnProgress, which getHistoryList reads back below.
	 */
	static Video history(String time, String video) {
		Video h = new Video();
		h.setMillID(time);
		h.setVideoID("101");
		h.setVideoName("11");
		h.setLearnProgress(video);
		return h;
	}

	@Test
	public void storesKeepRowsPerUserInListOrderAndDownloadRowsFollowTheirState() throws Exception {
		CourseDao.saveCourse("1001", "101", course("a", "1", "10"));
		CourseDao.saveCourse("1001", "101", course("b", "1", "2"));
		CourseDao.saveCourse("1001", "101", course("c", "0", "1"));
		// Saving b again adds no row: type "1" still has 2 courses. b comes first, so order "2"
		// sorts before "10" as a number, not as a string.
		CourseDao.saveCourse("1001", "101", course("b", "1", "2"));
		CourseDao.saveCourse("1002", "101", course("d", "1", "1"));
		assertEquals("b", CourseDao.getCourses("1001", "101", "1").get(0).getCourseID());
		assertEquals(2, CourseDao.getCourses("1001", "101", "1").size());
		assertEquals(3, CourseDao.getCoursesByMill("1001", "101").size());
		// When a user has no courses of a type, getCourses returns null rather than an empty list.
		assertNull(CourseDao.getCourses("1002", "101", "0"));
		CourseDao.saveCourse("1001", "102", course("a", "1", "10"));
		assertEquals("a course of two mills stays in both", 3, CourseDao.getCoursesByMill("1001", "101").size());
		assertEquals(1, CourseDao.getCoursesByMill("1001", "102").size());

		for (String uid : new String[] { "1001", "1002" }) {
			Project p = new Project();
			p.setProjectID("1");
			Mill m = new Mill();
			m.setProjectID("1");
			m.setMillID("101");
			CourseDao.saveProject(uid, p);
			CourseDao.saveMill(uid, m);
		}
		// deleteByUid removes only that user's projects and mills, and 1002's rows stay.
		CourseDao.deleteByUid("1001");
		assertEquals(0, CourseDao.getProjects("1001").size());
		assertEquals(1, CourseDao.getProjects("1002").size());
		assertEquals(1, CourseDao.getAllMills("1002").size());

		Lesson l = new Lesson();
		l.setVideoId("1101");
		LearnDb.saveVideo("101", "11", l);
		// A newly added download is not finished, the video shows status 4, and nothing counts as
		// downloaded.
		LearnDb.addDownload("101", "11", "1101", 0, "1001", "/sd/101/11/1101");
		assertTrue(LearnDb.hasDownloadRecord("11", "1101"));
		assertFalse(LearnDb.isDownloadFinished("11", "1101"));
		assertEquals(4, LearnDb.getVideosWithDownload("101", "11", "1001").get(0).getStatus());
		assertEquals(0, LearnDb.getDownloadedVideos("101", "11", "1001").size());
		LearnDb.deleteDownload("11", "1101");
		// After a delete, restoreDownload with these arguments gives a finished record that counts
		// as downloaded.
		LearnDb.restoreDownload("101", "11", "1101", 0, "1001", 1, "/sd/101/11/1101", 9, 9);
		assertTrue(LearnDb.isDownloadFinished("11", "1101"));
		assertEquals(1, LearnDb.getDownloadedVideos("101", "11", "1001").size());

		LearnDb.saveHistory("1001", history("2026-12-14 20:00:00", "1101"));
		// Saving the same video twice keeps one history row. A new video goes to the front and
		// becomes the last watched.
		LearnDb.saveHistory("1001", history("2026-12-15 08:00:00", "1101"));
		assertEquals(1, LearnDb.getHistoryList("1001").size());
		LearnDb.saveHistory("1001", history("2026-12-15 09:00:00", "1102"));
		assertEquals("1102", LearnDb.getHistoryList("1001").get(0).getLearnProgress());
		assertEquals("1102", LearnDb.getLastWatchedVideoId("11", "1001"));
	}

	@Test
	public void commentsComeInPagesOfTenAndLoadMoreFetchesTheRest() throws Exception {
		CourseListTest.login();
		// The reply endpoint is built from config properties. 11 replies by user 1002 are posted
		// straight to the server, so 2 seeded comments + 11 = 13.
		String reply = BaseConfig.getInstance().getProperties().getProperty("courseapi")
				+ BaseConfig.getInstance().getProperties().getProperty("COMMENT_REPLY");
		for (int i = 0; i < 11; i++) {
			new URL(reply + "?userID=1002&courseID=11&videoID=1101&content=" + URLEncoder.encode("第" + i + "条", "UTF-8"))
					.openStream().close();
		}
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class,
				new Intent().putExtra("courseID", "11").putExtra("videoID", "1101")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.commentListView);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The first page shows 10 comments plus header and footer, which is 12. Loading
				// more adds the last 3, giving 15.
				return list.getAdapter() != null && list.getAdapter().getCount() == 12;
			}
		}));
		// The list is moved to its bottom first, so the upward drag triggers load-more rather than
		// scrolling.
		list.setSelection(list.getAdapter().getCount() - 1);
		pull(list, true);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 15;
			}
		}));
	}

	@Test
	public void queuedDownloadsPauseResumeAndDeleteTheirFiles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_WIFI);
		CourseListTest.login();
		DownloadTest.videos(2);
		DownloadManager2 manager = DownloadManagerHolder.getInstance();
		// The socket is bound but never accepts a connection, so a transfer from it cannot
		// complete and the download stays open for the test.
		ServerSocket stall = new ServerSocket(0);
		Lesson l = new Lesson();
		l.setCourseId("11");
		l.setVideoId("1102");
		l.setFileName("1102.mp4");
		// The save path is the batch download base plus mill, course and video folders.
		File dir = new File(DownloadPathHelper.getBatchDownloadPath(null), "101/11/1102");
		l.setSavePath(dir.getPath());
		l.setDownloadUrl("http://127.0.0.1:" + stall.getLocalPort() + "/1102.mp4");
		// enqueue sets status 2 and adds the index. Each addDownload switches between 4 (index
		// removed) and 2.
		manager.enqueue(l);
		assertEquals(2, l.getStatus());
		assertTrue(manager.getDownloadIndexes().contains(new DownloadIndex("11", "1102")));
		manager.addDownload(l);
		assertEquals(4, l.getStatus());
		assertFalse(manager.getDownloadIndexes().contains(new DownloadIndex("11", "1102")));
		manager.addDownload(l);
		assertEquals(2, l.getStatus());
		// Waits until the manager has created the target file or folder under getDownloadPath, so
		// removeDownload has something to delete.
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new File(dir(), "1102.mp4").exists() || dir().isDirectory();
			}
		}));
		// Removal sets status 4, empties the indexes and deletes the folder. The socket is closed
		// last to free the port.
		manager.removeDownload(l);
		assertEquals(4, l.getStatus());
		assertTrue(manager.getDownloadIndexes().isEmpty());
		assertFalse(dir.exists());
		stall.close();
	}

	static File dir() {
		return new File(DownloadPathHelper.getDownloadPath(), "101/11/1102");
	}

	@Test
	public void storagePathsMustBeExistingWritableDirectoriesAndACustomPathWins() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		File file = new File(root, "plain.txt");
		assertTrue(file.createNewFile());
		// checkPath accepts only an existing directory: null, empty and a plain file all fail.
		assertFalse(PathUtils.checkPath(null));
		assertFalse(PathUtils.checkPath(""));
		assertFalse(PathUtils.checkPath(file.getPath()));
		assertTrue(PathUtils.checkPath(root.getPath()));
		// A new path under root counts as writable but leaves no probe file behind. An existing
		// file, or any path beneath a file, does not count.
		assertTrue(StorageUtils.isWritablePath(root + "/probe"));
		assertFalse(new File(root, "probe").exists());
		assertFalse(StorageUtils.isWritablePath(file.getPath()));
		assertFalse(StorageUtils.isWritablePath(file + "/probe"));
		assertTrue(DownloadSettingActivity.containsPath(new String[] { "/a", "/mnt/sdcard" }, "/mnt/sdcard"));
		// containsPath matches exact strings, so a trailing slash does not match.
		assertFalse(DownloadSettingActivity.containsPath(new String[] { "/mnt/sdcard/" }, "/mnt/sdcard"));

		assertEquals(root + "/yanxiu/download", DownloadPathHelper.getDownloadPath());
		// A custom path beneath a plain file cannot be created, so the batch path is null. A
		// custom path under root is created and returned instead of the default.
		DownloadConfig.setDownloadPath(file + "/dl");
		assertNull(DownloadPathHelper.getBatchDownloadPath(null));
		DownloadConfig.setDownloadPath(root + "/mine");
		assertEquals(root + "/mine", DownloadPathHelper.getBatchDownloadPath(null));
		assertTrue(new File(root, "mine").isDirectory());
	}
}
