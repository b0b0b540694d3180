/*
 * Drives the app from the launcher screen through login to the main tabs under Robolectric,
 * against the StubServer started by ServerTestBase. follow waits on the main looper for the next
 * activity an activity starts, builds it from that intent and takes a screenshot. screenshot
 * renders the decor view at 480x800 into a PNG, texts collects shown text for dialog assertions,
 * and login fills and submits the login form. The tests cover the seeded user's login, a rejected
 * password and the token fetch.
 */
package com.obdera.yanxiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obdera.yanxiu.course.ui.SubjectActivity;
import com.obdera.yanxiu.phone.login.LoginActivity;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.task.TokenFetcher;
import com.obdera.yanxiu.phone.ui.SplashActivity;
import com.obdera.yanxiu.phone.ui.TabMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start as the host runs it (also the README's start command): the launcher SplashActivity, then
 * each activity it starts, with a screenshot of each screen in target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends ServerTestBase {

	/** Follows the activity that the given one started; prints and screenshots it. */
	static Activity follow(final Activity from) throws Exception {
		// A one-slot array lets the anonymous Callable store the intent. Once found, the intent is
		// kept, because getNextStartedActivity removes it from Robolectric's queue and a later
		// poll would miss it.
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll advances the main looper's clock by 500 ms, so posted delayed work
				// runs without real waiting.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				if (next[0] == null) {
					next[0] = shadowOf(from).getNextStartedActivity();
				}
				return next[0] != null;
			}
		});
		// idleUntil gives up after 10 s; the message then names the activity that started nothing.
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), next[0]);
		// Resolves the class named in the intent's component and runs the activity through create,
		// start and resume with that same intent.
		Activity a = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
				.asSubclass(Activity.class), next[0]).setup().get();
		screenshot(a);
		return a;
	}

	static void screenshot(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		// Gives the decor view an exact 480x800 size and layout before drawing; a fresh window
		// that was never measured or laid out has no size and would draw nothing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The file is named by the simple class name, so a later screenshot of the same class
		// overwrites the earlier one.
		File out = new File("target/screenshots/" + a.getClass().getSimpleName() + ".png");
		out.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(out);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		System.out.println("screen reached: " + a.getClass().getName() + " (screenshot " + out + ")");
	}

	/** All the text a view tree shows. */
	static String texts(View v) {
		// A TextView ends the branch with its own text, and so does any subclass such as EditText
		// or Button.
		if (v instanceof android.widget.TextView) {
			return ((android.widget.TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		// Children are visited in index order, so text comes out depth first; views that are
		// neither text nor groups add nothing.
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				sb.append(texts(g.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	static Activity login(LoginActivity login, String user, String password) {
		((android.widget.EditText) login.findViewById(R.id.user_editText)).setText(user);
		((android.widget.EditText) login.findViewById(R.id.psw_editText)).setText(password);
		// Returns the login activity itself; the screen it leads to is picked up by follow.
		login.findViewById(R.id.login_btn_submit).performClick();
		return login;
	}

	@Test
	public void startWithoutUserShowsLoginThenSeedUserReachesMainTabs() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		screenshot(splash);
		Activity login = follow(splash);
		assertTrue(login instanceof LoginActivity);
		// The seeded user whose uid, 1001, is asserted at the end.
		login((LoginActivity) login, "zhangming", "123456");
		Activity main = follow(login);
		assertTrue(main instanceof TabMainActivity);
		// Robolectric's host cannot embed a tab's activity (LocalActivityManager), so tab 0 is shown on its own.
		Activity study = Robolectric.buildActivity(SubjectActivity.class).setup().get();
		// A fixed 3 s of idling lets SubjectActivity's requests return before the screenshot; the
		// condition only checks the clock.
		final long until = System.currentTimeMillis() + 3000;
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > until;
			}
		});
		screenshot(study);
		assertTrue(SessionState.isLoggedIn());
		assertEquals("1001", SessionState.getUid());
	}

	@Test
	public void wrongPasswordShowsErrorAndStays() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, "zhangming", "wrong");
		// The error appears in a dialog, so its window's whole view tree is searched for the
		// server's message.
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null
						&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("账号或密码错误");
			}
		}));
		// No started activity and no session together show that the failed login left the user on
		// the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(SessionState.isLoggedIn());
	}

	@Test
	public void tokenRefreshStoresServerToken() throws Exception {
		// The reply is handled later on the main looper, so the stored private key is polled for.
		new TokenFetcher(RuntimeEnvironment.getApplication()).requestToken();
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				String key = PreferenceStore.getInstance().getPrivateKey();
				// An empty key counts as not stored yet.
				return key != null && key.length() > 0;
			}
		}));
	}
}
