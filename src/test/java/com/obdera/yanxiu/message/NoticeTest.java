/*
 * Drives posting, editing and deleting a mill's notices as that mill's host, against the server.
 * The editor does not post by itself: it starts SubmitService. These tests find that service among
 * the started services, run it by hand, and read the type code of its result broadcast, where 257
 * means accepted. After each step, the server's notice list is fetched over HTTP to confirm the
 * change landed there. The jpeg and submit helpers are shared with the image-picking and rules
 * tests.
 */
package com.obdera.yanxiu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.message.db.NoticeDao;
import com.obdera.yanxiu.message.entity.Notice;
import com.obdera.yanxiu.message.imageselect.ui.ListImageActivity;
import com.obdera.yanxiu.message.ui.NoticeEditActivity;
import com.obdera.yanxiu.message.ui.NoticeManageActivity;
import com.obdera.yanxiu.message.utils.SubmitService;
import com.obdera.yanxiu.phone.session.SessionState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Posting, editing and managing a mill's notices. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends ServerTestBase {

	/**
	 * Writes a real 40×30 JPEG at quality 90 into the app's files directory, so screens that
	 * decode or upload the path find an image. An existing file of that name is overwritten.
	 */
	static File jpeg(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream os = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		return f;
	}

	/** Runs the service the screen started and waits for its result broadcast. */
	static int runSubmit() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Skips any services the screen started before SubmitService. getNextStartedService
		// returns null once its queue is empty, so reaching the end ends the test with an
		// exception.
		Intent started = shadowOf(app).getNextStartedService();
		while (!started.getComponent().getClassName().equals(SubmitService.class.getName())) {
			started = shadowOf(app).getNextStartedService();
		}
		// Yields 0 when the broadcast carries no type extra.
		return submit(started).getIntExtra("type", 0);
	}

	/** Runs the submit service on the intent; returns its com.obdera.notice.submit broadcast. */
	static Intent submit(Intent started) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// Remembers how many broadcasts were already sent, so only this run's are examined.
		final int before = shadowOf(app).getBroadcastIntents().size();
		// Creates the IntentService and runs its handling of the given intent on this thread.
		Robolectric.buildIntentService(SubmitService.class, started).create().handleIntent();
		final Intent[] result = new Intent[1];
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<Intent> sent = shadowOf(app).getBroadcastIntents();
				// Scans only the new broadcasts and keeps the last with the submit action; for
				// example, with 3 sent before and 5 now, indices 3 and 4 are checked.
				for (int i = before; i < sent.size(); i++) {
					if ("com.obdera.notice.submit".equals(sent.get(i).getAction())) {
						result[0] = sent.get(i);
					}
				}
				return result[0] != null;
			}
		}));
		return result[0];
	}

	/** The notices the server now lists for a mill. */
	static String serverNotices(String millID) throws Exception {
		// Builds the list URL from the courseapi base and the NOTICE_LIST path in the app's
		// config, then returns the noticeList array as JSON text.
		java.util.Properties p = com.obdera.frame.extra.BaseConfig.getInstance().getProperties();
		return new org.json.JSONObject(MsgAndNoticeTest.get(p.getProperty("courseapi") + p.getProperty("NOTICE_LIST")
				+ "?millID=" + millID)).getJSONArray("noticeList").toString();
	}

	static void fillAndSend(NoticeEditActivity e, String title, String content) {
		((EditText) e.findViewById(R.id.et_notice_tittle)).setText(title);
		((EditText) e.findViewById(R.id.et_notice_content)).setText(content);
		// The right title button only starts SubmitService, so runSubmit must follow to complete
		// the post.
		e.findViewById(R.id.bar_right_btn).performClick();
	}

	@Test
	public void hostPostsANoticeWithAPickedImage() throws Exception {
		// Logs in and opens mill 101's hub with fangFlag "1"; the editor below gets no extras, so
		// it starts as a new notice.
		MsgAndNoticeTest.openHub("101", "1");
		final NoticeEditActivity e = Robolectric.buildActivity(NoticeEditActivity.class, new Intent()).setup().get();
		final GridView grid = (GridView) e.findViewById(R.id.gv_notice_img);
		MsgAndNoticeTest.layout(grid);
		grid.getChildAt(0).findViewById(R.id.iv_grid2_image).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Chooser item 1 starts the album picker for a result; item 0 is the camera.
		shadowOf(choose).clickOnItem(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(ListImageActivity.class.getName(), pick.intent.getComponent().getClassName());
		// Three images may be picked for a notice whose grid holds none yet.
		assertEquals(3, pick.intent.getIntExtra("canSelectNum", 0));
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(jpeg("a.jpg").getPath());
		// Answers as the picker does: code 2 and a selectImages list holding one real JPEG.
		shadowOf(e).receiveResult(pick.intent, 2, new Intent().putStringArrayListExtra("selectImages", chosen));
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Two cells: the picked image plus the add tile.
				return grid.getAdapter().getCount() == 2;
			}
		}));
		fillAndSend(e, "期末研讨安排", "请各位老师准时参加。");
		assertEquals(257, runSubmit());
		// After a 257 result the editor closes itself.
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return e.isFinishing();
			}
		}));
		String page = serverNotices("101");
		// The server stores the body with the uploaded image embedded as an img tag pointing at an
		// upload path.
		assertTrue(page, page.contains("期末研讨安排") && page.contains("<img src=") && page.contains("upload"));
	}

	@Test
	public void hostEditsAndDeletesOwnNotice() throws Exception {
		MsgAndNoticeTest.openHub("101", "1");
		final NoticeManageActivity m = Robolectric.buildActivity(NoticeManageActivity.class, new Intent()).setup().get();
		final ListView list = (ListView) m.findViewById(R.id.xl_notice_manage);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		}));
		MsgAndNoticeTest.layout(list);
		int row = 0;
		// Finds notice "1" by id rather than by position, since its row is not fixed.
		while (!"1".equals(((Notice) list.getAdapter().getItem(row)).getNoticeId())) {
			row++;
		}
		list.getChildAt(row).findViewById(R.id.tv_notice_item_edit).performClick();
		Intent edit = shadowOf(m).getNextStartedActivity();
		assertEquals("1", edit.getStringExtra("noticeID"));
		final NoticeEditActivity e = Robolectric.buildActivity(NoticeEditActivity.class, edit).setup().get();
		final EditText title = (EditText) e.findViewById(R.id.et_notice_tittle);
		// The editor loads the notice by its id; waits until the title has arrived.
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return title.getText().toString().equals("第一次线上研讨通知");
			}
		}));
		fillAndSend(e, "第一次线上研讨（改期）", "改到周六晚上七点。");
		assertEquals(257, runSubmit());
		assertTrue(serverNotices("101").contains("改期"));
		// Runs posted work so the manage list can redraw after the edit; the row is then searched
		// again because its position may have changed.
		shadowOf(Looper.getMainLooper()).idle();
		MsgAndNoticeTest.layout(list);
		row = 0;
		while (!"1".equals(((Notice) list.getAdapter().getItem(row)).getNoticeId())) {
			row++;
		}
		list.getChildAt(row).findViewById(R.id.tv_notice_item_delete).performClick();
		// The delete button opens a confirm dialog, and its OK sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
		// Waits until NoticeDao no longer holds notice "1" for this user and mill 101.
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Notice n : NoticeDao.getNotices(SessionState.getUid(), "101")) {
					if ("1".equals(n.getNoticeId())) {
						return false;
					}
				}
				return true;
			}
		}));
		assertTrue(!serverNotices("101").contains("改期"));
	}
}
