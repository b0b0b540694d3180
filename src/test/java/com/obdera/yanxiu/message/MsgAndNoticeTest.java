/*
 * Checks a mill's hub, MsgAndNoticeActivity, against the server. Its task list fills, and its
 * notice tab lists notices that NoticeDao also holds. A notice row opens MessageWebActivity with
 * the notice's id. For a task, the web page's URL is fetched directly to show the server serves
 * that page. The helpers openHub, layout and get are shared with the other message tests.
 */
package com.obdera.yanxiu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.message.db.NoticeDao;
import com.obdera.yanxiu.message.ui.MessageWebActivity;
import com.obdera.yanxiu.message.ui.MsgAndNoticeActivity;
import com.obdera.yanxiu.phone.session.SessionState;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message + notice hub of a mill and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class MsgAndNoticeTest extends ServerTestBase {

	/**
	 * Logs in first, because the hub's requests depend on the session. Mill id, name and fangFlag
	 * all travel as string extras.
	 */
	static MsgAndNoticeActivity openHub(String millID, String fangFlag) throws Exception {
		MessageTabTest.login("zhangming", "123456");
		Intent i = new Intent().putExtra("millID", millID).putExtra("millName", "初中数学一坊").putExtra("fangFlag", fangFlag);
		return Robolectric.buildActivity(MsgAndNoticeActivity.class, i).setup().get();
	}

	/**
	 * A fixed 480×800 measure and layout makes list and grid views create the child views that
	 * getChildAt and the clicks need.
	 */
	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The \\A delimiter makes next() return the whole stream as one UTF-8 string; an empty
		// body makes next() throw NoSuchElementException.
		String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return s;
	}

	@Test
	public void hubListsTasksAndNoticesAndOpensANotice() throws Exception {
		final MsgAndNoticeActivity a = openHub("101", "1");
		final ExpandableListView tasks = (ExpandableListView) a.findViewById(R.id.elv_message);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until group 0 of the task list has children.
				return tasks.getExpandableListAdapter() != null && tasks.getExpandableListAdapter().getChildrenCount(0) > 0;
			}
		}));
		a.findViewById(R.id.tv_ntc).performClick();
		final ListView notices = (ListView) a.findViewById(R.id.xlv_notice);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for a data row and for the first notice NoticeDao holds for this user and
				// mill 101 to be the expected one, so the list and the local store agree.
				return notices.getAdapter() != null && notices.getAdapter().getCount() > notices.getHeaderViewsCount()
						&& "第一次线上研讨通知".equals(NoticeDao.queryNotices(SessionState.getUid(), "101").get(0).getTitle());
			}
		}));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rightImg).getVisibility());
		layout(notices);
		int pos = notices.getHeaderViewsCount();
		// Past the header views, the first notice row opens the web page as NOTICE_WEB_DETAIL with
		// notice id "1".
		notices.performItemClick(notices.getChildAt(pos), pos, pos);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MessageWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("NOTICE_WEB_DETAIL", next.getStringExtra("type"));
		assertEquals("1", next.getStringExtra("id"));
	}

	@Test
	public void webPageLoadsTheTaskPageTheServerServes() throws Exception {
		MessageTabTest.login("zhangming", "123456");
		Intent i = new Intent().putExtra("type", "TASK_WEB_DETAIL").putExtra("id", "301");
		MessageWebActivity a = Robolectric.buildActivity(MessageWebActivity.class, i).setup().get();
		// Reads the URL the WebView was told to load, so the same address can be fetched directly
		// below.
		String url = shadowOf((WebView) a.findViewById(R.id.base_web_wenView)).getLastLoadedUrl();
		assertTrue(url, url.contains("/mobile/web/task") && url.contains("id=301"));
		assertTrue(get(url).contains("函数教学设计作业"));
	}
}
