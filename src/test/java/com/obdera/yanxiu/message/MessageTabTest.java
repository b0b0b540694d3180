package com.obdera.yanxiu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** Tab 1 (C1): the mill message groups, cached in message.db, and a group's messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest extends ServerTestBase {

	/** Logs in through the app's login screen as the user does. */
	static void login(String user, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_editText)).setText(user);
		((EditText) login.findViewById(R.id.psw_editText)).setText(password);
		login.findViewById(R.id.login_btn_submit).performClick();
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SessionState.isLoggedIn();
			}
		}));
	}

	static int cachedRows() {
		Cursor c = new MillDao(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.query("message_mill", null, null, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void groupsAreListedCachedAndAGroupExpandsToItsMessages() throws Exception {
		login("zhangming", "123456");
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandable_list_view);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2
						&& list.isGroupExpanded(0);
			}
		}));
		assertEquals(2, cachedRows());
		assertTrue(list.getExpandableListAdapter().getChildrenCount(0) > 0);
		final MillGroupBean second = (MillGroupBean) list.getExpandableListAdapter().getGroup(1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
		list.performItemClick(list.getChildAt(pos), pos, 1);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return second.getChildren().size() > 0 && list.isGroupExpanded(1);
			}
		}));
	}

	@Test
	public void millMessagePageOpensAMillsHubAndThePlaceholderPageCloses() throws Exception {
		login("zhangming", "123456");
		com.obdera.yanxiu.phone.config.AppConfig.setMillId("101");
		MessageMainActivity m = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
		final ListView list = (ListView) m.findViewById(R.id.xl_message_fang);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
						+ list.getFooterViewsCount();
			}
		}));
		MsgAndNoticeTest.layout(list);
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(row), row, row);
		Intent hub = shadowOf(m).getNextStartedActivity();
		assertEquals(MsgAndNoticeActivity.class.getName(), hub.getComponent().getClassName());
		assertEquals("101", hub.getStringExtra("millID"));
		EmptyActivity e = Robolectric.buildActivity(EmptyActivity.class,
				new Intent(m, EmptyActivity.class).putExtra("title", "信息")).setup().get();
		assertEquals("信息", ((TextView) e.findViewById(R.id.bar_title)).getText().toString());
		e.findViewById(R.id.bar_left_btn).performClick();
		assertTrue(e.isFinishing());
	}
}
