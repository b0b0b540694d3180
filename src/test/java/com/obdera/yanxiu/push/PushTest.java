/*
 * Robolectric tests for the app's push messages and its update download, run against the test
 * server that ServerTestBase provides. Each test starts from setUp, which gives DatabaseTools a
 * fresh start on the new application. A test logs in through LoginDataController when it needs
 * one, builds activities with Robolectric, and idles the main looper so posted work runs. It then
 * checks results in shared preferences, in the message rows that DatabaseTools stores, and in the
 * shadows of WebView, DownloadManager and NotificationManager. The helpers host a fragment, follow
 * the last started intent into MsgDetailActivity, and find a clickable view by its text.
 */
package com.obdera.yanxiu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.jpush.core.DatabaseTools;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.jpush.ui.BaseMsgTitleActivity;
import com.obdera.frame.jpush.ui.MsgDetailActivity;
import com.obdera.frame.jpush.ui.MsgFragment;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.frame.jpush.update.UpdateDownAppService;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.widget.XListView;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.personal.OtherActivity;
import com.obdera.yanxiu.personal.PersonalMessageActivity;
import com.obdera.yanxiu.personal.SettingMessageActivity;
import com.obdera.yanxiu.personal.fragment.PersonalFragment;
import com.obdera.yanxiu.phone.login.LoginDataController;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTestBase {

	/**
	 * The application of the current test, set again in setUp; every preference, store and
	 * system-service call in the tests uses it as the Context.
	 */
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// DatabaseTools keeps its helper in a static field: each test has a new application (and data dir)
		java.lang.reflect.Field f = DatabaseTools.class.getDeclaredField("helper");
		// setAccessible lets the get and set below reach the field whatever its access modifier
		// is.
		f.setAccessible(true);
		// The helper left by an earlier test is closed before it is dropped; on the first test the
		// field is still null, so nothing is closed.
		if (f.get(null) != null) {
			((android.database.sqlite.SQLiteOpenHelper) f.get(null)).close();
		}
		// With the field null, the next DatabaseTools call has to build a helper on this test's
		// application.
		f.set(null, null);
	}

	/** Logged in as zhangming, as LoginDataController.onLoginSuccess leaves it. */
	void login() {
		// Keys as onLoginSuccess reads them; userID 1001 is the value the settings test later
		// expects as the push alias.
		ContentValues v = new ContentValues();
		v.put("userID", "1001");
		v.put("iconUrl", "/icon/1001.png");
		v.put("studyAnnounced", "");
		new LoginDataController(app).onLoginSuccess(v, "zhangming", "123456");
	}

	/** MsgFragment in BaseMsgTitleActivity's container. */
	static BaseMsgTitleActivity host(Fragment f) {
		// setup() takes the activity to resumed, so its container view exists before the fragment
		// is added into it.
		BaseMsgTitleActivity host = Robolectric.buildActivity(BaseMsgTitleActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(com.obdera.R.id.container, f).commit();
		// Runs the commit now rather than later, so the fragment's view and list exist when host
		// returns; the idle then runs whatever the fragment posted.
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	static MsgDetailActivity follow(android.app.Activity from) {
		// getNextStartedActivity consumes the recorded intent, so each call follows the next
		// activity the caller started, in order.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), next.getComponent().getClassName());
		// The detail is built from the very intent the list sent, so it gets the same extras.
		return Robolectric.buildActivity(MsgDetailActivity.class, next).setup().get();
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals text; returns null when no
	 * view in this subtree matches.
	 */
	static View clickableWithText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			// The match climbs to the nearest ancestor with a click listener, because the text
			// view itself may not hold one.
			while (!v.hasOnClickListeners()) {
				v = (View) v.getParent();
			}
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = clickableWithText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// Opening the message settings registers the user (receive switch on by default); switches set quiet hours /
	// stop; logout clears alias and tags
	@Test
	public void messageSettingsRegisterAliasTagsAndQuietHours() throws Exception {
		// Login has to come first, because the activity registers the logged-in userID as the
		// alias.
		login();
		SettingMessageActivity a = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The alias, tags, stop state and quiet hours that the settings set through JPushInterface
		// are read back from this preferences file.
		SharedPreferences push = app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
		assertEquals("1001", push.getString("alias", null));
		assertEquals(Collections.singleton("VersionCode_1"), push.getStringSet("tags", null));
		assertFalse(cn.jpush.android.api.JPushInterface.isPushStopped(app));
		// Before do-not-disturb is switched on, the push window is the whole day, 0 to 23.
		assertEquals(0, push.getInt("pushStartHour", -1));
		assertEquals(23, push.getInt("pushEndHour", -1));

		// Turning do-not-disturb on narrows the push hours to 8 to 22.
		a.findViewById(com.obdera.yanxiu.R.id.disturbType).performClick();
		assertTrue(PreferenceStore.getInstance().getReadDisturbCheck());
		assertEquals(8, push.getInt("pushStartHour", -1));
		assertEquals(22, push.getInt("pushEndHour", -1));

		// Turning receiving off also stops push.
		a.findViewById(com.obdera.yanxiu.R.id.notificationType).performClick();
		assertFalse(PreferenceStore.getInstance().getIsReceiveMsg());
		assertTrue(cn.jpush.android.api.JPushInterface.isPushStopped(app));

		// Logout clears the alias to an empty string and the tags to an empty set, even while push
		// is stopped.
		PersonalFragment.logoutAccount(app);
		assertEquals("", push.getString("alias", null));
		assertTrue(push.getStringSet("tags", null).isEmpty());
	}

	/** 消息 as the host starts it for the logged-in user: PersonalMessageActivity showing the push list. */
	PersonalMessageActivity openMessages() {
		login();
		PersonalMessageActivity a = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	// 消息 lists the user's messages from JPUSH_MESSAGE_LIST and stores them; a tap marks one read and opens the
	// detail (text → fetched), whose picture paths point at the settings' server
	@Test
	public void pushListStoredAndTextMessageDetailFetched() throws Exception {
		// Posts three JPEG header bytes to the picture upload interface on the courseapi base and
		// takes the url from the JSON reply.
		HttpURLConnection up = (HttpURLConnection) new URL(BaseConfig.getInstance().getProperties().getProperty("courseapi")
				+ BaseConfig.getInstance().getProperties().getProperty("FAQ_PICTURE_URL_INTERFACE")).openConnection();
		up.setDoOutput(true);
		up.setRequestProperty("Content-Type", "image/jpeg");
		up.getOutputStream().write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF });
		// The \A delimiter makes Scanner return the whole body as one token; only the path is
		// kept, so the detail page has to prefix the server itself.
		String picture = new URL(new JSONObject(new Scanner(up.getInputStream(), "UTF-8").useDelimiter("\\A").next())
				.getString("url")).getPath();
		// The server's push message 2 gets an image with a relative path, so the detail view has
		// to turn it into a reachable URL.
		JSONObject m2 = server.getStore().find("pushMessages", "pushID", "2");
		m2.put("detail", m2.getString("detail") + "<p><img src=\"" + picture + "\"/></p>");

		final PersonalMessageActivity a = openMessages();
		final XListView lv = (XListView) a.findViewById(com.obdera.R.id.lv);
		// Three messages plus two rows that are not messages: position 0, and the last position,
		// which holds the load-more view (see the paging test).
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == 3 + 2;
			}
		}));
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(3, DatabaseTools.getMessageData(app).size());
		// Because of the extra row at position 0, adapter position 2 is the second message, at
		// stored index 1.
		PushMessage second = (PushMessage) lv.getAdapter().getItem(2);
		assertEquals("学习提醒", second.getPushTitle());

		// The click marks only stored index 1 as read; index 0 stays unread.
		lv.performItemClick(null, 2, 2);
		assertTrue(DatabaseTools.getMessageData(app).get(1).isRead());
		assertFalse(DatabaseTools.getMessageData(app).get(0).isRead());
		final MsgDetailActivity d = follow(a);
		final WebView wv = (WebView) d.findViewById(com.obdera.R.id.detail_view);
		// A text message's detail is fetched, so the WebView gets its loadData call some time
		// after the activity opens.
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(wv).getLastLoadData() != null;
			}
		}));
		String page = shadowOf(wv).getLastLoadData().data;
		assertTrue(page.contains("函数与方程的教学设计"));
		// The page writes src in single quotes; a 200 answer shows that the relative picture path
		// now points at the server.
		Matcher src = Pattern.compile("src='([^']+)'").matcher(page);
		assertTrue(src.find());
		assertEquals(200, ((HttpURLConnection) new URL(src.group(1)).openConnection()).getResponseCode());
	}

	// A detail opened without a message stays open and empty
	@Test
	public void detailWithoutAMessageOpensEmpty() throws Exception {
		// Built with no intent, and so with no message extras.
		MsgDetailActivity d = Robolectric.buildActivity(MsgDetailActivity.class).setup().get();
		assertFalse(d.isFinishing());
	}

	// 我的 > 其他 > 检查更新: server has 1.1 > 1.0 → prompt → download with progress notification → installer
	@Test
	public void updateCheckDownloadsApkWithProgressAndOpensInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
		// The text is matched exactly, so a label that differs gives null here.
		clickableWithText(other.getWindow().getDecorView(), "检查更新").performClick();
		// A one-element array lets the Callable keep the intent between polls, since
		// getNextStartedActivity consumes it and a later poll would see null.
		final Intent[] prompt = new Intent[1];
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				prompt[0] = prompt[0] != null ? prompt[0] : shadowOf(other).getNextStartedActivity();
				return prompt[0] != null;
			}
		}));
		assertEquals(DownLoadDailog.class.getName(), prompt[0].getComponent().getClassName());
		// The activity shows its prompt as an AlertDialog, which is then taken as the latest
		// dialog.
		Robolectric.buildActivity(DownLoadDailog.class, prompt[0]).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("新版本 V1.1"));
		// The positive button starts UpdateDownAppService; the idle lets the start be recorded.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent start = shadowOf(app).getNextStartedService();
		assertTrue(start.getStringExtra(UpdateDownAppService.URL).endsWith("/download/yanxiu-1.1.apk"));
		// The service is built from the recorded start intent, so it sees the URL extra;
		// startCommand passes flags 0 and startId 1.
		ServiceController<UpdateDownAppService> sc = Robolectric.buildService(UpdateDownAppService.class, start).create()
				.startCommand(0, 1);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		// A query with no filter returns the single download; its id is used to look up the
		// request.
		android.database.Cursor c = dm.query(new DownloadManager.Query());
		c.moveToFirst();
		long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
		DownloadManager.Request rq = shadowOf(dm).getRequest(id);
		assertEquals("application/vnd.android.package-archive", shadowOf(rq).getMimeType());
		assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(rq).getAllowedNetworkTypes());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// One progress notification is posted as soon as the download is enqueued.
		assertEquals(1, shadowOf(nm).size());

		shadowOf(rq).setTotalSize(1000);
		shadowOf(rq).setBytesSoFar(400);
		// A change on the downloads URI, after the sizes are set, is what the service reacts to;
		// 400 of 1000 bytes gives a progress of 40.
		app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, shadowOf(nm).getAllNotifications().get(0).extras.getInt(Notification.EXTRA_PROGRESS));

		shadowOf(rq).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The completion broadcast carries the download id, so the service can match it to its own
		// request.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// After completion the installer is opened for the APK type and the progress notification
		// is removed.
		assertEquals(0, shadowOf(nm).size());
	}

	/**
	 * Builds a PushMessage through fillObject, the same JSON path the app uses; the title is "t"
	 * followed by id.
	 */
	static PushMessage message(String id, String action, String content, String url, String time) throws Exception {
		PushMessage m = new PushMessage();
		m.fillObject(new JSONObject().put("pushID", id).put("pushTitle", "t" + id).put("pushContent", content)
				.put("action", action).put("url", url).put("pushTime", time));
		return m;
	}

	// Rule: a history row's action decides what the detail shows (web → the url, short / plain notice → the content)
	@Test
	public void commandActionDecidesWhatTheDetailShows() throws Exception {
		ArrayList<PushMessage> list = new ArrayList<PushMessage>();
		// One row each for the web action, the short action and an empty action.
		list.add(message("31", "command_action_web", "", "http://127.0.0.1/page.html", "2026-12-03"));
		list.add(message("32", "command_action_short", "短消息内容", "", "2026-12-02"));
		list.add(message("33", "", "通知内容", "", "2026-12-01"));
		// Saved straight into DatabaseTools with no server call; MsgFragment lists them with no
		// extra rows, so positions 0 to 2 are the messages.
		DatabaseTools.saveMessageList(app, list);
		MsgFragment f = new MsgFragment();
		BaseMsgTitleActivity host = host(f);
		ListView l = f.getListView();
		assertEquals(3, l.getAdapter().getCount());

		// The web action makes the detail load the message's url with loadUrl instead of loadData.
		l.performItemClick(null, 0, 0);
		MsgDetailActivity d = follow(host);
		assertEquals("http://127.0.0.1/page.html", shadowOf((WebView) d.findViewById(com.obdera.R.id.detail_view)).getLastLoadedUrl());
		l.performItemClick(null, 1, 1);
		d = follow(host);
		assertTrue(shadowOf((WebView) d.findViewById(com.obdera.R.id.detail_view)).getLastLoadData().data.contains("短消息内容"));
		// An empty action is treated like the short one: the content is shown through loadData.
		l.performItemClick(null, 2, 2);
		d = follow(host);
		assertTrue(shadowOf((WebView) d.findViewById(com.obdera.R.id.detail_view)).getLastLoadData().data.contains("通知内容"));

		// deleteMsg reports success, and after the idle the list has one row fewer.
		assertTrue(f.deleteMsg(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, f.getListView().getAdapter().getCount());
	}

	// Rule: the stored list shows 6 rows per page; "load more" adds a page until the last; re-saving keeps read state
	@Test
	public void storedListPagesBySixAndKeepsReadState() throws Exception {
		ArrayList<PushMessage> old = new ArrayList<PushMessage>();
		// Thirteen messages, ids 10 to 22, all with the short action.
		for (int i = 10; i < 23; i++) {
			old.add(message(String.valueOf(i), "command_action_short", "c" + i, "", "2026-11-" + i));
		}
		DatabaseTools.saveMessageList(app, old);
		// The first one (id 10) is marked read before the app loads anything.
		DatabaseTools.updateState(app, old.get(0), true);
		final XListView lv = (XListView) openMessages().findViewById(com.obdera.R.id.lv);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Sixteen means the 13 saved rows plus the 3 that the server list adds.
				return DatabaseTools.getMessageData(RuntimeEnvironment.getApplication()).size() == 16;
			}
		}));
		// The first page shows 6 messages plus the two extra rows.
		assertEquals(6 + 2, lv.getAdapter().getCount());
		// Position 7 is the last row of 8; its first child is the load-more view.
		View more = ((ViewGroup) lv.getAdapter().getView(7, null, lv)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		// Each click adds a page: 6 to 12, then only the 4 left (16); with nothing more to load,
		// the view is hidden.
		more.performClick();
		assertEquals(12 + 2, lv.getAdapter().getCount());
		more.performClick();
		assertEquals(16 + 2, lv.getAdapter().getCount());
		assertEquals(View.GONE, more.getVisibility());

		// Saving the same messages again must not reset read flags; the test expects the row
		// marked read (id 10) at the last index, 15 of 16.
		DatabaseTools.saveMessageList(app, old);
		assertTrue(DatabaseTools.getMessageData(app).get(3 + 12).isRead());
	}
}
