/*
 * Checks two rules against the server. First, the message tab falls back to the message.db cache
 * when offline or when the server answers with an error code, and it offers a retry panel when the
 * cache is empty. Second, the notice submit service reports its outcome in the broadcast's type
 * extra: 257 accepted, 258 refused or failed, 259 offline. Network state is switched through the
 * shadow ConnectivityManager and lasts for the whole test, so each step sets it before opening the
 * screen that reads it.
 */
package com.obdera.yanxiu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.message.database.MillDao;
import com.obdera.yanxiu.message.entity.Notice;
import com.obdera.yanxiu.message.model.MillChildBean;
import com.obdera.yanxiu.message.model.MillGroupBean;
import com.obdera.yanxiu.message.ui.MessageActivity;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.session.SessionState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The tab's cache fallback (message.db) and the notice submit service's result codes. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest extends ServerTestBase {

	/**
	 * Offline means no active NetworkInfo at all; online installs a connected Wi-Fi NetworkInfo.
	 */
	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!online) {
			shadowOf(cm).setActiveNetworkInfo(null);
		} else {
			shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
					android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
					android.net.NetworkInfo.State.CONNECTED));
		}
	}

	/** Lets replies still on their way arrive. */
	static void settle() throws Exception {
		// Twenty rounds of a 50 ms sleep plus a main-looper idle give background replies about one
		// second to post their callbacks. idleUntil would stop waiting as soon as its own
		// condition held.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static ExpandableListView open() {
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		return (ExpandableListView) a.findViewById(R.id.expandable_list_view);
	}

	static String firstGroupName(ExpandableListView list) {
		// Returns null while no adapter is set, so callers can poll before the groups load;
		// otherwise returns group 0's name.
		return list.getExpandableListAdapter() == null ? null
				: ((MillGroupBean) list.getExpandableListAdapter().getGroup(0)).getMillName();
	}

	@Test
	public void tabOffersRetryWhenEmptyAndReadsCacheOfflineAndOnErrorCodes() throws Exception {
		MessageTabTest.login("zhangming", "123456");
		// empty cache and no network: the no-network panel with its retry button
		setOnline(false);
		// With no network and no cached rows, the activity shows the loading view with its
		// no-network panel.
		ExpandableListView list = open();
		assertEquals(View.VISIBLE, ((View) list.getRootView().findViewById(R.id.loadingView)).getVisibility());
		assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.class_isnot_net).getVisibility());
		// back online, the retry button loads the groups from the server
		setOnline(true);
		// Back online, the retry button repeats the group load; the wait below expects both server
		// groups, with group 0 expanded.
		list.getRootView().findViewById(R.id.retry).performClick();
		final ExpandableListView retried = list;
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return retried.getExpandableListAdapter() != null && retried.getExpandableListAdapter().getGroupCount() == 2
						&& retried.isGroupExpanded(0);
			}
		}));
		// Lets the retry's remaining replies land before the next step cuts the network again.
		settle();
		// cached rows are shown offline, without asking the server
		setOnline(false);
		// A group row written straight into the cache, with a name the server never sends, so
		// seeing it first proves the cache was read.
		MillGroupBean cached = new MillGroupBean();
		cached.setFangFlag(1);
		cached.setMillId(101);
		cached.setMillName("缓存的坊");
		cached.setChildren(new ArrayList<MillChildBean>());
		ArrayList<MillGroupBean> rows = new ArrayList<MillGroupBean>();
		rows.add(cached);
		new MillDao(RuntimeEnvironment.getApplication()).saveMills(RuntimeEnvironment.getApplication(), rows);
		assertEquals("缓存的坊", firstGroupName(open()));
		// online, the server refuses the user (code -1): the cache again, and the failing group load is not repeated
		setOnline(true);
		// A uid the server refuses, so the group request fails with an error code while the
		// network is up.
		SessionState.setUid("9999");
		// Cleared so only the log lines from this open are counted below.
		ShadowLog.clear();
		final ExpandableListView online = open();
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "缓存的坊".equals(firstGroupName(online));
			}
		}));
		// Advances the main looper's clock six seconds so any work posted with a delay in that
		// window runs before counting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		settle();
		// Counts log lines tagged "middleSchool" that start with "code值为", one per error answer
		// handled. At most two means the failing load was not repeated on and on.
		int failures = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("middleSchool")) {
			failures += item.msg.startsWith("code值为") ? 1 : 0;
		}
		assertTrue("failures answered: " + failures, failures <= 2);
		assertEquals(View.VISIBLE, online.getRootView().findViewById(R.id.ll_message_content).getVisibility());
	}

	/**
	 * Builds a Notice with the title, a fixed content and the given image paths. It runs
	 * SubmitService on it through NoticeTest.submit and returns the service's result broadcast.
	 */
	static Intent submit(String title, String... images) throws Exception {
		Notice n = new Notice();
		n.setTitle(title);
		n.setContent("请准时参加。");
		ArrayList<String> list = new ArrayList<String>();
		for (String i : images) {
			list.add(i);
		}
		n.setImages(list);
		return NoticeTest.submit(new Intent(RuntimeEnvironment.getApplication(),
				com.obdera.yanxiu.message.utils.SubmitService.class).putExtra("Notice", n));
	}

	@Test
	public void submitServiceAnswers257Ok258Refused259Offline() throws Exception {
		MessageTabTest.login("zhangming", "123456");
		// In mill 102 the user may not post, so the service answers 258 with its refusal message.
		AppConfig.setMillId("102");
		Intent refused = submit("成员发通知");
		assertEquals(258, refused.getIntExtra("type", 0));
		assertEquals("只有坊主可以发布通知", refused.getStringExtra("msg"));
		// In mill 101 posting is allowed, so the next 258 comes from the missing image file and
		// carries a different message.
		AppConfig.setMillId("101");
		Intent badImage = submit("图片丢失", "file:///no/such/image.jpg");
		assertEquals(258, badImage.getIntExtra("type", 0));
		assertEquals("提交图片失败", badImage.getStringExtra("msg"));
		setOnline(false);
		assertEquals(259, submit("离线").getIntExtra("type", 0));
		setOnline(true);
		// Online, in mill 101, with no images, the notice is accepted with 257.
		assertEquals(257, submit("坊主通知").getIntExtra("type", 0));
	}
}
