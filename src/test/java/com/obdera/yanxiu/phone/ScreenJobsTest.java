/*
 * Checks the screens, broadcasts and services that the system or user drives outside the login
 * request flow. Those are the login screen's helper buttons, tab switching and the exit dialog,
 * the guide pages, the connectivity and alarm receivers, and the auto sign-in service. Views are
 * found by id, by child index or by the text they show. Dialogs are read through
 * ShadowDialog.getLatestDialog, so each check reads the dialog opened most recently. The main
 * looper is idled wherever the code posts work, so that the effects exist before the asserts.
 */
package com.obdera.yanxiu.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obdera.classroom.cdelplayer.paper.StudyRecord;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.course.player.service.StudyActionDb;
import com.obdera.yanxiu.phone.login.LoginActivity;
import com.obdera.yanxiu.phone.receiver.NetWorkReceiver;
import com.obdera.yanxiu.phone.receiver.OneShotAlarm;
import com.obdera.yanxiu.phone.receiver.ReceiverConstants;
import com.obdera.yanxiu.phone.service.AutoSignInService;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.ui.GuideActivity;
import com.obdera.yanxiu.phone.ui.SplashActivity;
import com.obdera.yanxiu.phone.ui.TabMainActivity;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Login screen helpers, main tabs, guide pages, receivers and the auto sign-in service: screens, broadcasts and services the host drives. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest extends ServerTestBase {

	/**
	 * Only a key-down event is sent; the tests expect the screens to show their exit dialog on it.
	 */
	static void back(android.app.Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Unlike LoginJobsTest.dialogText, it has no null check, so it throws when no dialog has been
	 * shown.
	 */
	static String dialogText() {
		return LoginJobsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void loginScreenHelpers() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText user = (EditText) a.findViewById(R.id.user_editText);
		EditText psw = (EditText) a.findViewById(R.id.psw_editText);
		user.setText("zhangming");
		psw.setText("123456");
		// The first click shows the password as plain text, and the second puts the masking back.
		a.findViewById(R.id.psw_visible).performClick();
		assertFalse(psw.getTransformationMethod() instanceof PasswordTransformationMethod);
		a.findViewById(R.id.psw_visible).performClick();
		assertTrue(psw.getTransformationMethod() instanceof PasswordTransformationMethod);
		a.findViewById(R.id.user_delete).performClick();
		a.findViewById(R.id.psw_delete).performClick();
		assertEquals("", user.getText().toString());
		assertEquals("", psw.getText().toString());

		// The help link opens a dialog with the call number. Clicking its call button must start
		// ACTION_CALL with a tel: URI built from the same string resource.
		a.findViewById(R.id.login_question).performClick();
		assertTrue(dialogText().contains(a.getString(R.string.login_call_number)));
		Dialog call = ShadowDialog.getLatestDialog();
		ViewGroup buttons = (ViewGroup) call.getWindow().getDecorView();
		clickText(buttons, "呼叫");
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + a.getString(R.string.login_call_number), dial.getDataString());

		// Back on the login screen asks for confirmation; the dialog stays open and the activity
		// keeps running.
		back(a);
		assertTrue(dialogText().contains("您确定退出应用吗?"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
	}

	/** Clicks the first view in the tree showing exactly this text. */
	static boolean clickText(View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (clickText(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void mainTabsSwitchRememberAndConfirmExit() {
		SessionState.setUid("1001");
		SessionState.setLoggedIn(true);
		TabMainActivity a = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		// The tab bar is the fourth child of content, holding one view per tab; the lookup depends
		// on that layout order.
		ViewGroup bar = (ViewGroup) ((ViewGroup) a.findViewById(R.id.content)).getChildAt(3);
		assertEquals(3, bar.getChildCount());
		bar.getChildAt(1).performClick();
		assertEquals(1, a.getTabHost().getCurrentTab());
		bar.getChildAt(2).performClick();
		assertEquals(2, a.getTabHost().getCurrentTab());
		// A new instance opens on tab 2, so the last selected tab is remembered across instances.
		TabMainActivity again = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		assertEquals(2, again.getTabHost().getCurrentTab());

		back(again);
		assertTrue(dialogText().contains("您确定退出应用吗?"));
		// With no unsubmitted study record, the exit dialog hides its hint about pending records.
		assertFalse(isShown("您有未提交的听课记录，再次联网登录后会自动提交哦！"));
		// Inserting a record for uid 1001 makes the next exit dialog show the hint.
		StudyRecord r = new StudyRecord();
		r.uid = "1001";
		r.courseId = "11";
		r.videoId = "111";
		r.studyTime = "2026-12-15 10:00:00";
		r.duration = "60";
		StudyActionDb.insertRecord(r);
		back(again);
		assertTrue(isShown("您有未提交的听课记录，再次联网登录后会自动提交哦！"));
	}

	/** Whether the latest dialog shows a visible view with this text. */
	static boolean isShown(String text) {
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/**
	 * Returns false at the first view that is not VISIBLE, skipping its whole subtree, so hidden
	 * text never counts. A TextView matches only on exactly equal text.
	 */
	static boolean find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof android.widget.TextView) {
			return text.equals(((android.widget.TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (find(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void guidePagesLeadToTarget() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class);
		// The goto_activity extra names the class that is started when the last page's start
		// button is clicked.
		i.putExtra("goto_activity", LoginActivity.class);
		GuideActivity a = Robolectric.buildActivity(GuideActivity.class, i).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.guide_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps to the last of the three pages and idles, so the page is laid out before its start
		// button is looked up.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.guide_start).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void connectivityBroadcastAndReminderAlarm() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network with an address is set up, so the receiver sees a working
		// connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = Shadow.newInstanceOf(WifiInfo.class);
		shadowOf(wi).setInetAddress(InetAddress.getByName("192.168.1.20"));
		shadowOf(wm).setConnectionInfo(wi);
		final int[] connected = new int[1];
		// The filter's action must match the receiver's string exactly; the counter shows it is
		// sent once per connectivity change.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				connected[0]++;
			}
		}, new IntentFilter("BRAOADCAST_ACTION_NET_CONNECTED"));
		new NetWorkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, connected[0]);

		// The extra becomes the notification title, and tapping the notification opens the splash
		// screen.
		new OneShotAlarm().onReceive(app, new Intent().putExtra(ReceiverConstants.EXTRA_KEY, "该去学习了"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) relies on this being the only notification posted in the test.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("该去学习了", shadowOf(n).getContentTitle().toString());
		assertEquals(SplashActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void autoSignInServiceListensToConnectivity() {
		Application app = RuntimeEnvironment.getApplication();
		// Starting the service must register exactly one more connectivity receiver, and
		// destroying it must remove that receiver again. The broadcast in between makes the
		// registered receiver run once before teardown.
		int before = shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
		ServiceController<AutoSignInService> c = Robolectric.buildService(AutoSignInService.class).create().startCommand(0, 1);
		assertEquals(before + 1, shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		c.destroy();
		assertEquals(before, shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
	}
}
