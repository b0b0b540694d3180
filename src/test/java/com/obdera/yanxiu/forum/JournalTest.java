/*
 * Drives the journal screens end to end. Each test logs in, then opens JournalActivity with a mill
 * extra and waits for rows. To move between screens it takes the next started intent from the
 * activity's shadow and builds the target activity by hand, then hands results back with
 * receiveResult. The static screen controller links openJournals to the create test, which pauses
 * and stops the list and later restarts it to take the create screen's result. Rows are read from
 * adapter positions 1 through rows(ja), so position 0 is never treated as a journal.
 */
package com.obdera.yanxiu.forum;

import static com.obdera.yanxiu.forum.ForumTest.list;
import static com.obdera.yanxiu.forum.ForumTest.listTexts;
import static com.obdera.yanxiu.forum.ForumTest.rows;
import static com.obdera.yanxiu.forum.ForumTest.runService;
import static com.obdera.yanxiu.forum.ForumTest.settle;
import static com.obdera.yanxiu.forum.ForumTest.submitResults;
import static com.obdera.yanxiu.forum.ForumTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.journal.entity.Journal;
import com.obdera.yanxiu.journal.entity.JournalComment;
import com.obdera.yanxiu.journal.entity.JournalEntry;
import com.obdera.yanxiu.journal.ui.CommentDetailActivity;
import com.obdera.yanxiu.journal.ui.CreateJournalActivity;
import com.obdera.yanxiu.journal.ui.JournalActivity;
import com.obdera.yanxiu.journal.ui.JournalDetailActivity;
import com.obdera.yanxiu.journal.upload.JournalSubmitService;
import com.obdera.yanxiu.phone.config.AppConfig;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Journals: JournalActivity (from MainActivity's 日志分享), CreateJournalActivity + JournalSubmitService, JournalDetailActivity, CommentDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class JournalTest extends ServerTestBase {

	/**
	 * Reuses ForumTest's login so every test starts as the same user. The paging and submit tests
	 * read AppConfig.getUserId, which this login sets.
	 */
	@Before
	public void login() {
		new ForumTest().login();
	}

	/**
	 * Holds the controller of the JournalActivity opened last. Each openJournals call overwrites
	 * it, so a test that needs an earlier list must copy it into a local first.
	 */
	static ActivityController<JournalActivity> screen;

	/** JournalActivity started as MainActivity starts it (ll_main_share). */
	static JournalActivity openJournals(String millId) throws Exception {
		// The mill goes in the "millID" extra, the same key the drawer rows pass in HomeTest.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), JournalActivity.class);
		in.putExtra("millID", millId);
		screen = Robolectric.buildActivity(JournalActivity.class, in).setup();
		final JournalActivity ja = screen.get();
		// Waiting for a first row means the mill's journals have arrived, so callers can read rows
		// at once; it fails if the mill has none.
		assertTrue(idleUntil(() -> rows(ja) > 0));
		return ja;
	}

	/** The detail screen of the journal named blogName, opened by tapping its row. */
	static JournalDetailActivity openJournal(JournalActivity ja, String blogName) throws Exception {
		ListView l = list(ja);
		// Scans journal positions 1 through rows(ja) and taps the first row whose blogName
		// matches. The detail screen is built from the intent that tap started.
		for (int i = 1; i <= rows(ja); i++) {
			if (blogName.equals(((Journal) l.getAdapter().getItem(i)).blogName)) {
				l.performItemClick(null, i, 0);
				Intent detail = shadowOf(ja).getNextStartedActivity();
				return Robolectric.buildActivity(JournalDetailActivity.class, detail).setup().get();
			}
		}
		// Reached only when no loaded row has the name. Journals beyond the first page are not
		// searched.
		throw new AssertionError("no journal " + blogName);
	}

	@Test
	public void typesThenJournalsOfTheMillByType() throws Exception {
		// Mill 101 has journals of more than one type.
		final JournalActivity ja = openJournals("101");
		String tabs = texts(ja.findViewById(R.id.category_ll));
		assertTrue(tabs, tabs.contains("全部") && tabs.contains("学习心得"));
		assertTrue(listTexts(list(ja)).contains("第一周学习心得"));
		final int all = rows(ja);
		((android.view.ViewGroup) ja.findViewById(R.id.category_ll)).getChildAt(1).performClick();
		// Waiting for fewer rows than the 全部 count proves the list was replaced by the filtered
		// result, not left as it was.
		assertTrue(idleUntil(() -> rows(ja) > 0 && rows(ja) < all));
		for (int i = 1; i <= rows(ja); i++) {
			assertEquals("学习心得", ((Journal) list(ja).getAdapter().getItem(i)).typeName);
		}
	}

	@Test
	public void writeJournalWithImageSharedToSecondMill() throws Exception {
		final JournalActivity ja = openJournals("101");
		// The list starts the create screen for a result, and this intent is kept so the same
		// request can be answered at the end.
		ja.findViewById(R.id.bar_right_btn).performClick();
		Intent create = shadowOf(ja).getNextStartedActivityForResult().intent;
		// Pauses and stops the list as happens while another screen covers it. The controller is
		// kept in a local because openJournals("102") below overwrites screen.
		ActivityController<JournalActivity> list = screen.pause().stop();
		final CreateJournalActivity cj = Robolectric.buildActivity(CreateJournalActivity.class, create).setup().get();
		final ListView mills = (ListView) cj.findViewById(R.id.lv_create_journal_check);
		// The create screen lists the user's two mills. Tapping row 1 adds the second mill as a
		// share target, which the checkbox assertion confirms.
		assertTrue(idleUntil(() -> mills.getAdapter().getCount() == 2));
		mills.getAdapter().getView(1, null, mills).performClick(); // also share to mill 102
		assertTrue(((android.widget.CheckBox) cj.findViewById(R.id.cb_create_journal)).isChecked());
		((EditText) cj.findViewById(R.id.title_et)).setText("带图日志");
		((EditText) cj.findViewById(R.id.content_et)).setText("日志正文");
		((GridView) cj.findViewById(R.id.category_gv)).performItemClick(null, 1, 1);
		// The add-image control opens a dialog. Its album entry starts the picker for a result,
		// which may be posted later, hence the wait.
		cj.findViewById(R.id.add_img_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album_tv).performClick();
		assertTrue(idleUntil(() -> shadowOf(cj).peekNextStartedActivityForResult() != null));
		Intent album = shadowOf(cj).getNextStartedActivityForResult().intent;
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(ForumTest.picture());
		// Answers the picker with request code 2 and a "selectImages" list holding one local
		// picture path.
		shadowOf(cj).receiveResult(album, 2, new Intent().putStringArrayListExtra("selectImages", picked));
		// The test takes show_add_ll turning GONE as the sign that the picked picture has been
		// taken in.
		assertTrue(idleUntil(() -> cj.findViewById(R.id.show_add_ll).getVisibility() == View.GONE));
		cj.findViewById(R.id.bar_right_btn).performClick();
		// Submitting starts JournalSubmitService; running it from that exact intent uploads the
		// image and saves the journal for both checked mills.
		runService(JournalSubmitService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertTrue(idleUntil(() -> cj.isFinishing()));
		// 956 is the result code the create screen finishes with. The list is handed the same code
		// below.
		assertEquals(956, shadowOf(cj).getResultCode());
		// back on the list: the journal's type tab is selected and shows it, once
		list.restart();
		shadowOf(ja).receiveResult(create, 956, shadowOf(cj).getResultIntent());
		list.resume();
		assertTrue(idleUntil(() -> rows(ja) > 0 && listTexts(list(ja)).contains("带图日志")));
		settle();
		// Counts occurrences by splitting with limit -1. For example, "x带图日志y" splits into 2
		// parts, so the count is 1. The -1 keeps a trailing empty part, so a match at the very end
		// still counts, and a duplicated row would give 2.
		assertEquals(1, listTexts(list(ja)).split("带图日志", -1).length - 1);
		// The first row is the new journal, and its type must equal the title of tab child 2, the
		// tab the list switched to after the result.
		assertEquals(((Journal) list(ja).getAdapter().getItem(1)).typeName,
				((TextView) ((android.view.ViewGroup) ja.findViewById(R.id.category_ll)).getChildAt(2)
						.findViewById(R.id.title_tv)).getText().toString());
		// the other mill shows it too, with the uploaded image in its text
		JournalDetailActivity jd = openJournal(openJournals("102"), "带图日志");
		assertEquals("带图日志", ((TextView) jd.findViewById(R.id.tv_journal_title)).getText().toString());
		final android.webkit.WebView web = (android.webkit.WebView) jd.findViewById(R.id.web_view);
		// The body is passed to the WebView as data. It must hold the content followed by an img
		// tag whose src points at the local server that received the upload.
		assertTrue(idleUntil(() -> shadowOf(web).getLastLoadData().data.contains("日志正文<p><img src=\"http://127.0.0.1:")));
	}

	@Test
	public void readJournalCommentThenDeleteOwnComment() throws Exception {
		// This journal already has comments, including the one checked below.
		final JournalDetailActivity jd = openJournal(openJournals("101"), "第一周学习心得");
		final ListView comments = (ListView) jd.findViewById(R.id.comment_lv);
		assertTrue(idleUntil(() -> comments.getAdapter().getCount() > 0));
		assertTrue(listTexts(comments).contains("写得很好，学习了！"));
		final int before = comments.getAdapter().getCount();
		// first_comment_iv shows the comment count as a bare integer. parseInt fails if it holds
		// anything else.
		final TextView count = (TextView) jd.findViewById(R.id.first_comment_iv);
		final int n = Integer.parseInt(count.getText().toString());
		((EditText) jd.findViewById(R.id.content_et)).setText("学习了");
		jd.findViewById(R.id.comment_tv).performClick();
		assertTrue(idleUntil(() -> comments.getAdapter().getCount() == before + 1));
		// New comments are inserted at position 0, so the newest is first.
		assertEquals("学习了", ((JournalComment) comments.getAdapter().getItem(0)).commentContent);
		assertEquals(String.valueOf(n + 1), count.getText().toString());
		// A long press on the newest comment, the user's own, opens a confirm dialog. Confirming
		// deletes it, so both the list size and the count must drop back to their first values.
		comments.getAdapter().getView(0, null, comments).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
		assertTrue(idleUntil(() -> comments.getAdapter().getCount() == before));
		assertEquals(String.valueOf(n), count.getText().toString());
	}

	@Test
	public void commentDetailCommentsDeletesAndHandsTheListBack() throws Exception {
		final JournalDetailActivity jd = openJournal(openJournals("101"), "第一周学习心得");
		final ListView detailList = (ListView) jd.findViewById(R.id.comment_lv);
		assertTrue(idleUntil(() -> detailList.getAdapter().getCount() > 0));
		// Tapping the count opens CommentDetailActivity for a result. The intent is kept to route
		// that result back at the end.
		jd.findViewById(R.id.first_comment_iv).performClick();
		Intent open = shadowOf(jd).getNextStartedActivityForResult().intent;
		final CommentDetailActivity cd = Robolectric.buildActivity(CommentDetailActivity.class, open).setup().get();
		final ListView cl = (ListView) cd.findViewById(R.id.comment_lv);
		final int before = cl.getAdapter().getCount();
		// The detail screen starts with the same comments the journal screen had loaded.
		assertEquals(detailList.getAdapter().getCount(), before);
		((EditText) cd.findViewById(R.id.content_et)).setText("再评一条");
		cd.findViewById(R.id.comment_tv).performClick();
		assertTrue(idleUntil(() -> cl.getAdapter().getCount() == before + 1));
		((EditText) cd.findViewById(R.id.content_et)).setText("这条要删");
		cd.findViewById(R.id.comment_tv).performClick();
		assertTrue(idleUntil(() -> cl.getAdapter().getCount() == before + 2));
		// Row 0 is the later comment, "这条要删", because new comments go on top. Deleting it leaves
		// "再评一条" first.
		cl.getAdapter().getView(0, null, cl).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
		assertTrue(idleUntil(() -> cl.getAdapter().getCount() == before + 1));
		cd.onBackPressed();
		// Back makes the comment screen set its result. Passing it to the journal screen replaces
		// that screen's list. For example, with 3 comments before, the list ends with 4 and
		// tv_count reads "评论(4)".
		shadowOf(jd).receiveResult(open, shadowOf(cd).getResultCode(), shadowOf(cd).getResultIntent());
		assertEquals(before + 1, detailList.getAdapter().getCount());
		assertEquals("再评一条", ((JournalComment) detailList.getAdapter().getItem(0)).commentContent);
		assertFalse(listTexts(detailList).contains("这条要删"));
		assertEquals("评论(" + (before + 1) + ")", ((TextView) jd.findViewById(R.id.tv_count)).getText().toString());
	}

	@Test
	public void pagingAsksForTheNextRowsOnlyAndStopsAtLastPage() throws Exception {
		// Eleven journals on mill 102 are one more than the first page of 10 holds, so a second
		// page must exist.
		for (int i = 0; i < 11; i++) {
			JournalEntry j = new JournalEntry();
			j.blogName = "分页日志" + i;
			j.blogContent = "正文";
			j.typeID = "1";
			j.userID = AppConfig.getUserId();
			j.millID = "102"; // zhangming's other mill: the other tests' rows stay on 101's first page
			// Each submit runs the service directly with a "journal" extra, bypassing the create
			// screen.
			runService(JournalSubmitService.class, new Intent(RuntimeEnvironment.getApplication(), JournalSubmitService.class).putExtra("journal", j));
		}
		final JournalActivity ja = openJournals("102");
		assertTrue(idleUntil(() -> rows(ja) == 10));
		ListView l = list(ja);
		// The footer is the adapter's last item, and its first child is the load-more control.
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		((android.view.ViewGroup) footer).getChildAt(0).performClick();
		assertTrue(idleUntil(() -> rows(ja) > 10));
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (int i = 1; i <= rows(ja); i++) {
			ids.add(((Journal) l.getAdapter().getItem(i)).blogId);
		}
		// A set of blogIds as large as the row count means the second page brought only new
		// journals, not the first page again.
		assertEquals(rows(ja), ids.size());
		// The load-more control hides once a page comes back short, which marks the last page.
		assertEquals(View.GONE, ((android.view.ViewGroup) footer).getChildAt(0).getVisibility());
	}

	@Test
	public void submitServiceBroadcastsOkFailAndNetCodes() throws Exception {
		// submitResults collects each broadcast from the service as "code:message", in order.
		final ArrayList<String> got = submitResults();
		Application app = RuntimeEnvironment.getApplication();
		JournalEntry j = new JournalEntry();
		j.blogName = "标题";
		j.blogContent = "正文";
		j.typeID = "1";
		j.userID = AppConfig.getUserId();
		j.millID = "101";
		// An empty workShopIDList means the journal goes to no extra mills.
		j.workShopIDList = "";
		runService(JournalSubmitService.class, new Intent(app, JournalSubmitService.class).putExtra("journal", j));
		assertTrue(idleUntil(() -> got.size() == 1));
		// The same entry with empty content is rejected with a message, reported as 258.
		j.blogContent = "";
		runService(JournalSubmitService.class, new Intent(app, JournalSubmitService.class).putExtra("journal", j));
		assertTrue(idleUntil(() -> got.size() == 2));
		// Clearing the active network makes the device look offline. The third run still has empty
		// content, but it reports 259, so the network check decides before the content check.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		runService(JournalSubmitService.class, new Intent(app, JournalSubmitService.class).putExtra("journal", j));
		assertTrue(idleUntil(() -> got.size() == 3));
		assertEquals("[257:, 258:标题和内容不能为空, 259:]", got.toString());
	}
}
