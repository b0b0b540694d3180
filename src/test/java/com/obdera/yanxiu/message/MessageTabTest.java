/*
 * Exercises the message tab against the server. It logs in through the login screen, loads the
 * mill groups into MessageActivity's expandable list and the message_mill table, and expands a
 * group to fetch its messages. It also checks that a refresh clears the unread banner once every
 * message has been opened. A second test walks from the mill message page to a mill's hub, where
 * the host menu must appear only for the mill's host, and then checks the placeholder page's title
 * and back button. Every load is asynchronous, so each step polls with idleUntil before reading
 * views.
 */
package com.obdera.yanxiu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Intent;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.message.database.MillDao;
import com.obdera.yanxiu.message.model.MillGroupBean;
import com.obdera.yanxiu.message.ui.EmptyActivity;
import com.obdera.yanxiu.message.ui.MessageActivity;
import com.obdera.yanxiu.message.ui.MessageMainActivity;
import com.obdera.yanxiu.message.ui.MsgAndNoticeActivity;
import com.obdera.yanxiu.phone.login.LoginActivity;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tab 1: the mill message groups, cached in message.db, and a group's messages; the mill message page. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest extends ServerTestBase {

	/** Logs in through the app's login screen as the user does. */
	static void login(String user, String password) throws Exception {
		SessionState.setLoggedIn(false); // the session's fields are static: an earlier login may still stand
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_editText)).setText(user);
		((EditText) login.findViewById(R.id.psw_editText)).setText(password);
		// Submitting starts the login request; the session flag turns true only once the reply is
		// handled, which is what the wait polls.
		login.findViewById(R.id.login_btn_submit).performClick();
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SessionState.isLoggedIn();
			}
		}));
	}

	/**
	 * Counts message_mill rows through the app's own MillDao helper. The cursor and the helper are
	 * both closed after counting.
	 */
	static int cachedRows() {
		MillDao dao = new MillDao(RuntimeEnvironment.getApplication());
		Cursor c = dao.getReadableDatabase().query("message_mill", null, null, null, null, null, null);
		int n = c.getCount();
		c.close();
		dao.close();
		return n;
	}

	@Test
	public void groupsAreListedCachedAndAGroupExpandsToItsMessages() throws Exception {
		login("zhangming", "123456");
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandable_list_view);
		// Waits for both groups to load and for group 0 to be expanded without any click.
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2
						&& list.isGroupExpanded(0);
			}
		}));
		// Each loaded group is also written to message_mill: two groups, two rows.
		assertEquals(2, cachedRows());
		assertTrue(list.getExpandableListAdapter().getChildrenCount(0) > 0);
		// Group 0 still has unread messages at this point, so its banner shows.
		assertEquals(View.VISIBLE, banner(list));
		// Kept before the click so the condition below can watch this same bean's children fill
		// in.
		final MillGroupBean second = (MillGroupBean) list.getExpandableListAdapter().getGroup(1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Group 1's flat row comes after group 0's expanded children; for example, with group 0
		// showing 3 children, group 1 sits at flat row 4.
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
		// Clicking the group row makes the activity fetch that group's messages and expand it.
		list.performItemClick(list.getChildAt(pos), pos, 1);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return second.getChildren().size() > 0 && list.isGroupExpanded(1);
			}
		}));
		// every message opened: the refreshed groups carry no unread banner
		a.onRefresh();
		// Waits until the refreshed group 0 reports zero unread.
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((MillGroupBean) list.getExpandableListAdapter().getGroup(0)).getRead() == 0;
			}
		}));
		assertEquals(View.GONE, banner(list));
	}

	/** The 您有新的消息 banner of the first group row. */
	static int banner(ExpandableListView list) {
		// Builds group 0's row view fresh from the adapter, so it reflects the current data
		// without a layout pass.
		return list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.top_notice).getVisibility();
	}

	/** Logs in, opens tab 1 (which stores the user's mill roles) and the mill message page of millID's project; a tap
	 *  on the mill's row opens the hub, which shows the host menu on its notice page only to the mill's host. */
	static boolean hubShowsHostMenu(String user, String password, String millID) throws Exception {
		login(user, password);
		MessageActivity tab = Robolectric.buildActivity(MessageActivity.class).setup().get();
		final ExpandableListView groups = (ExpandableListView) tab.findViewById(R.id.expandable_list_view);
		// Waiting for the adapter is enough here, since the hub needs only what the group load
		// stored.
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return groups.getExpandableListAdapter() != null;
			}
		}));
		// Selects the mill whose project the message page lists.
		com.obdera.yanxiu.phone.config.AppConfig.setMillId(millID);
		MessageMainActivity m = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
		final ListView list = (ListView) m.findViewById(R.id.xl_message_fang);
		// Waits for at least one data row beyond the header and footer views.
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
						+ list.getFooterViewsCount();
			}
		}));
		MsgAndNoticeTest.layout(list);
		// The first data row comes right after the header views.
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(row), row, row);
		Intent hub = shadowOf(m).getNextStartedActivity();
		assertEquals(MsgAndNoticeActivity.class.getName(), hub.getComponent().getClassName());
		assertEquals(millID, hub.getStringExtra("millID"));
		MsgAndNoticeActivity a = Robolectric.buildActivity(MsgAndNoticeActivity.class, hub).setup().get();
		// The host menu is judged on the notice page, which the tv_ntc tab opens.
		a.findViewById(R.id.tv_ntc).performClick();
		return a.findViewById(R.id.rightImg).getVisibility() == View.VISIBLE;
	}

	@Test
	public void millMessagePageOpensAMillsHubAndThePlaceholderPageCloses() throws Exception {
		// lihua is a member of 101, wangfang the host of 201
		assertFalse(hubShowsHostMenu("lihua", "abc123", "101"));
		assertTrue(hubShowsHostMenu("wangfang", "pass789", "201"));
		// A plain activity, used only as the Context for the explicit intent.
		Activity m = Robolectric.buildActivity(Activity.class).get();
		EmptyActivity e = Robolectric.buildActivity(EmptyActivity.class,
				new Intent(m, EmptyActivity.class).putExtra("title", "信息")).setup().get();
		assertEquals("信息", ((TextView) e.findViewById(R.id.bar_title)).getText().toString());
		// The left title button finishes the placeholder page.
		e.findViewById(R.id.bar_left_btn).performClick();
		assertTrue(e.isFinishing());
	}
}
