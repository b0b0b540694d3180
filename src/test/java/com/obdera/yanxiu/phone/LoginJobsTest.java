/*
 * Robolectric tests of login-related flows against the server that ServerTestBase runs. They cover
 * the retry after code 101 with a fetched token, a server message shown in a dialog, auto login
 * from SplashActivity online and offline, password retrieval by ID card, the user warning web page
 * and the upload of the debug log. The helpers fill LoginActivity's fields and click submit, then
 * wait for the next started activity or the dialog's text, advancing the main looper's clock so
 * delayed posts run.
 */
package com.obdera.yanxiu.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.framework.log.Logger;
import com.obdera.startup.service.UpLoadLogService;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.personal.PersonalPswActivity;
import com.obdera.yanxiu.phone.login.LoginActivity;
import com.obdera.yanxiu.phone.login.RetrievePswActivity;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.ui.SplashActivity;
import com.obdera.yanxiu.phone.ui.TabMainActivity;
import com.obdera.yanxiu.phone.ui.UserWarningWebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Token refresh, login, auto login, password retrieval, the user warning page and log upload against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends ServerTestBase {

	/** The activity the given one starts next (null when none within 10 s). */
	static Intent next(final Activity from) throws Exception {
		// The array lets the callback keep the first intent it sees, because
		// getNextStartedActivity consumes it.
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll moves the main looper's clock on by 500 ms, so work posted with a
				// delay runs without real waiting.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				next[0] = next[0] != null ? next[0] : shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	static String dialogText() {
		// Gives an empty string while no dialog has been shown, so polling can start before one
		// appears.
		return ShadowDialog.getLatestDialog() == null ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	public static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	static LoginActivity login(String user, String password) {
		// A fresh LoginActivity is built on each call; the click starts the request, and the
		// caller does the waiting.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_editText)).setText(user);
		((EditText) login.findViewById(R.id.psw_editText)).setText(password);
		login.findViewById(R.id.login_btn_submit).performClick();
		return login;
	}

	@Test
	public void code101RefetchesTokenAndRetriesLogin() throws Exception {
		// a token time this server never handed out: it answers 101 once
		PreferenceStore.getInstance().setLongTime("1");
		// The stale key goes with the bad time. After the retry the stored time must no longer be
		// 1, and the login must still succeed.
		PreferenceStore.getInstance().setPrivateKey("stale");
		Intent main = next(login("zhangming", "123456"));
		assertEquals(TabMainActivity.class.getName(), main.getComponent().getClassName());
		assertFalse("1".equals(PreferenceStore.getInstance().getLongTime()));
		assertEquals("1001", SessionState.getUid());
	}

	@Test
	public void otherCodeShowsServerMessage() throws Exception {
		// The server refuses this account with a message that is shown in a dialog, and no screen
		// is started.
		LoginActivity login = login("zhaolei", "stop000");
		assertTrue(dialogText(), idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dialogText().contains("该账号已停用，请联系管理员");
			}
		}));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void startLogsInStoredUserOnlineAndEntersWithCachedUserOffline() throws Exception {
		// A first login stores the user, whom the splash screen then logs in again.
		assertNotNull(next(login("lihua", "abc123")));
		Intent online = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(TabMainActivity.class.getName(), online.getComponent().getClassName());
		// fromSplash marks an entry made through SplashActivity.
		assertTrue(online.getBooleanExtra("fromSplash", false));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		SessionState.setUid(""); // offline, the uid must come back from the stored user

		Intent offline = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(TabMainActivity.class.getName(), offline.getComponent().getClassName());
		// Uid 1002 comes back from the stored user even without a network.
		assertEquals("1002", SessionState.getUid());
		assertTrue(SessionState.isLoggedIn());
	}

	@Test
	public void retrievePasswordWithIdCardOpensChangePassword() throws Exception {
		RetrievePswActivity a = Robolectric.buildActivity(RetrievePswActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The form is the first child of the container's first child. It holds the user name, then
		// the ID card number, then the submit button at index 2.
		ViewGroup form = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("wangfang");
		((EditText) form.getChildAt(1)).setText("44010119900303003");
		// The first number has 17 characters and is refused locally with the retrieve_input_idcard
		// toast, so nothing is started.
		form.getChildAt(2).performClick();
		assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(a.getString(R.string.retrieve_input_idcard)));
		assertNull(shadowOf(a).getNextStartedActivity());
		((EditText) form.getChildAt(1)).setText("440101199003030036");
		server.stop(); // the request fails: the user is told so
		form.getChildAt(2).performClick();
		assertTrue(idleUntil(() -> texts(ShadowToast.getLatestToast().getView()).contains(a.getString(R.string.retrieve_input_net))));
		// With the server back, the same form succeeds and leads to PersonalPswActivity with the
		// user's uid set.
		startServer();
		form.getChildAt(2).performClick();
		Intent next = next(a);
		assertEquals(PersonalPswActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1003", SessionState.getUid());
	}

	/** The user warning page shows the user's last login, which the server recorded; an unknown user gets an error page. */
	@Test
	public void userWarningPageLoadsSettingUrl() throws Exception {
		assertEquals(TabMainActivity.class.getName(), next(login("zhangming", "123456")).getComponent().getClassName());
		// The login above made the server record this time, and the page must show it.
		String loggedIn = server.getStore().user("1001").getString("lastLoginTime");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserWarningWebActivity.class);
		i.putExtra("uid", "1001");
		i.putExtra("username", "zhangming");
		Activity a = Robolectric.buildActivity(UserWarningWebActivity.class, i).setup().get();
		// The URL is read from the WebView's shadow as the last one it loaded.
		String url = shadowOf((WebView) a.findViewById(R.id.exam_web_webview)).getLastLoadedUrl();
		String courseapi = com.obdera.frame.extra.BaseConfig.getInstance().getConfig().getProperty("courseapi");
		assertTrue(url, url.startsWith(courseapi + "/mobilewap/wap/moniexam/login/logWarning.shtm?"));
		assertTrue(url.contains("uid=1001") && url.contains("userName=zhangming") && url.contains("pkey="));
		// The URL is fetched over real HTTP from the local server to check the page's text.
		InputStream in = new URL(url).openStream();
		assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("zhangming（张明）于 " + loggedIn));
		in.close();
		// An unknown uid gets a 404 response.
		assertEquals(404, ((HttpURLConnection) new URL(url.replace("uid=1001", "uid=1099")).openConnection()).getResponseCode());
	}

	@Test
	public void startedLogServiceUploadsDebugLog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The debug.log in the files folder is the log to be uploaded.
		FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "debug.log"));
		out.write("E/test: crash at start".getBytes("UTF-8"));
		out.close();
		final List<String> printed = new ArrayList<String>();
		// The printer collects the logged messages, so the test can wait for UPLOAD_SUCCESS.
		Logger.addPrinter(new Logger.Printer() {
			public void print(int priority, String tag, String msg) {
				printed.add(msg);
			}
		});
		// The service is created before sendLog is called.
		Robolectric.buildService(UpLoadLogService.class).create();
		Logger.sendLog(app);
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return printed.contains("UPLOAD_SUCCESS");
			}
		}));
		JSONArray logs = server.getStore().list("logs");
		// The server's last logs entry must hold the file's text unchanged.
		assertEquals("E/test: crash at start", logs.getJSONObject(logs.length() - 1).getString("log"));
	}
}
