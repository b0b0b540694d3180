/*
 * Checks the rules under the login jobs with Robolectric: how LoginRequest, FindPasswordUrlBuilder
 * and TokenFetcher build and sign their URLs, how LoginActivity reacts to each login result code,
 * and which strings IdCardValidator accepts. Signing is checked by recomputing pkey with HashUtil
 * from the URL's own query values plus PERSONAL_KEY or SSO_PRIVATE_KEY from BaseConfig, so the
 * order of the joined pieces is what is under test. queuedUrls and answer both work on app-wide
 * singletons (the Volley queue, PreferenceStore, the session), so state carries over between calls
 * within a test.
 */
package com.obdera.yanxiu.phone.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.task.TokenFetcher;
import com.obdera.yanxiu.phone.ui.IdCardValidator;
import com.obdera.yanxiu.phone.ui.TabMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Rules under the login jobs: request signing (pkey), login result codes, the id card check. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

	/** URLs of the requests waiting in the app's queue (the filter cancels none). */
	static List<String> queuedUrls() {
		final List<String> urls = new ArrayList<String>();
		// cancelAll serves only to visit every queued request: the filter records each URL and
		// returns false, so nothing is cancelled and later checks still see the whole queue.
		BaseApplication.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			public boolean apply(Request<?> r) {
				urls.add(r.getUrl());
				return false;
			}
		});
		return urls;
	}

	@Test
	public void requestsAreSignedWithDocumentedPieces() {
		Application app = RuntimeEnvironment.getApplication();
		Properties config = BaseConfig.getInstance().getConfig();
		// The stored private key ends the hashed login string, and the stored long time goes out
		// unchanged as ltime.
		PreferenceStore.getInstance().setPrivateKey("token-1");
		PreferenceStore.getInstance().setLongTime("1700000000000");
		Uri login = Uri.parse(new LoginRequest(app, "zhangming", "123456", null, null).getUrl());
		// Only the part before '?' is compared, so the base must be courseapi followed directly by
		// the USER_LOGIN path.
		assertEquals(config.getProperty("courseapi") + config.getProperty("USER_LOGIN"), login.toString().split("\\?")[0]);
		assertEquals(PhoneUtil.getMachineId(app), login.getQueryParameter("mid"));
		assertEquals("1700000000000", login.getQueryParameter("ltime"));
		assertEquals("1", login.getQueryParameter("platformSource"));
		// pkey hashes user name, password, time, mid, PERSONAL_KEY and the stored private key in
		// that order; time and mid are read back from the URL, so the check does not depend on the
		// clock.
		assertEquals(HashUtil.hash("zhangming" + "123456" + login.getQueryParameter("time") + login.getQueryParameter("mid")
				+ config.getProperty("PERSONAL_KEY") + "token-1"), login.getQueryParameter("pkey"));

		Uri find = Uri.parse(FindPasswordUrlBuilder.buildFindPasswordUrl(app, "王芳", "440101199003030036"));
		assertEquals("王芳", find.getQueryParameter("userName"));
		// The find-password pkey uses ptime instead of time and ends at PERSONAL_KEY, with no
		// private key.
		assertEquals(HashUtil.hash("王芳" + "440101199003030036" + find.getQueryParameter("ptime")
				+ config.getProperty("PERSONAL_KEY")), find.getQueryParameter("pkey"));

		new TokenFetcher(app).requestToken();
		// requestToken only queues its request, so the URL is read from the queue; get(0) takes
		// the first one, so nothing may be waiting ahead of it.
		Uri token = Uri.parse(queuedUrls().get(0));
		assertEquals(config.getProperty("courseapi") + config.getProperty("SPLASH_PRIVATE_KEY"), token.toString().split("\\?")[0]);
		assertEquals(AppUtil.getVersionName(app), token.getQueryParameter("version"));
		// The token pkey hashes the literal "1", the version, time and SSO_PRIVATE_KEY, and the
		// version must equal the app's version name.
		assertEquals(HashUtil.hash("1" + token.getQueryParameter("version") + token.getQueryParameter("time")
				+ config.getProperty("SSO_PRIVATE_KEY")), token.getQueryParameter("pkey"));
	}

	/** The server's answer as LoginRequest parses it, handled by a fresh login screen. */
	static LoginActivity answer(String body) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginRequest request = new LoginRequest(a, "lihua", "abc123", null, null);
		// parseNetworkResponse is called directly on a 200 response, so no network is used; the
		// UTF-8 charset in Content-Type matches the bytes from getBytes.
		NetworkResponse response = new NetworkResponse(200, body.getBytes("UTF-8"),
				Collections.singletonMap("Content-Type", "application/json; charset=utf-8"), false);
		a.handleLoginResult((ContentValues) request.parseNetworkResponse(response).result);
		return a;
	}

	static String dialogText() {
		// Reads the latest dialog only, so each check must come right after the answer that opened
		// it.
		return com.obdera.yanxiu.phone.LoginJobsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void loginResultCodes() throws Exception {
		// Code -2 shows the app's own wrong-password text rather than the server's msg, and no
		// next screen starts.
		LoginActivity wrong = answer("{\"code\":\"-2\",\"msg\":\"用户名或密码错误\"}");
		assertTrue(dialogText().contains("账号或密码错误！"));
		assertNull(shadowOf(wrong).getNextStartedActivity());

		// Any other code, such as 0, shows the server's msg as given.
		LoginActivity other = answer("{\"code\":\"0\",\"msg\":\"系统维护中\"}");
		assertTrue(dialogText().contains("系统维护中"));
		assertNull(shadowOf(other).getNextStartedActivity());

		// An empty body gives the parser no JSON, and the screen falls back to the network failure
		// text.
		answer("");
		assertTrue(dialogText().contains("登录失败，请检查网络！"));

		// Counting before and after keeps requests left by earlier answers out of the check: code
		// 101 must add exactly one request, to the SPLASH_PRIVATE_KEY path that TokenFetcher uses.
		int queued = queuedUrls().size();
		LoginActivity expired = answer("{\"code\":\"101\",\"msg\":\"\"}");
		List<String> urls = queuedUrls();
		assertEquals(queued + 1, urls.size());
		assertTrue(urls.get(urls.size() - 1).contains(BaseConfig.getInstance().getConfig().getProperty("SPLASH_PRIVATE_KEY") + "?"));
		assertNull(shadowOf(expired).getNextStartedActivity());

		// Code 1 opens TabMainActivity and stores userID as the session uid.
		LoginActivity ok = answer("{\"code\":\"1\",\"msg\":\"\",\"userID\":\"1002\",\"iconUrl\":\"\",\"studyAnnounced\":\"\"}");
		assertEquals(TabMainActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1002", SessionState.getUid());
	}

	@Test
	public void idCardNeeds17DigitsAndDigitOrX() {
		// Valid means 18 characters: 17 digits, then a digit or X in either case.
		assertTrue(IdCardValidator.isIdCard("440101199003030036"));
		assertTrue(IdCardValidator.isIdCard("44010119900303003X"));
		assertTrue(IdCardValidator.isIdCard("44010119900303003x"));
		// 17 and 19 characters fail on length; a letter among the first 17 or a final Y fail on
		// the characters.
		assertFalse(IdCardValidator.isIdCard("44010119900303003"));
		assertFalse(IdCardValidator.isIdCard("4401011990030300361"));
		assertFalse(IdCardValidator.isIdCard("4401011990A3030036"));
		assertFalse(IdCardValidator.isIdCard("44010119900303003Y"));
	}
}
