/*
 * Checks the settings screens under Robolectric. On the general screen it covers the about,
 * feedback, clear cache and update check rows. On the phone settings screen it covers the check
 * boxes whose clicks write straight to CoursePreferences and DownloadConfig. Each test starts from
 * stores reset by CourseListTest.
 */
package com.obdera.yanxiu.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.course.data.CoursePreferences;
import com.obdera.yanxiu.course.ui.PhoneSettingActivity;
import com.obdera.yanxiu.course.ui.SettingActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** General settings (about, feedback, clear cache, update) and the phone settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTestBase {

	/**
	 * Uses the same reset as the course tests, so preferences start from their defaults; for
	 * example, Wi-Fi only is checked.
	 */
	@Before
	public void freshStores() throws Exception {
		new CourseListTest().freshStores();
	}

	@Test
	public void generalSettingsOpenAboutAndFeedbackClearTheCacheAndCheckForAnUpdate() throws Exception {
		final SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.rl_setting_us).performClick();
		Intent about = shadowOf(s).getNextStartedActivity();
		assertEquals("com.obdera.yanxiu.personal.AboutActivity", about.getComponent().getClassName());
		assertEquals("关于我们", about.getStringExtra("title"));
		s.findViewById(R.id.rl_setting_feedback).performClick();
		assertEquals("com.obdera.yanxiu.personal.FeedbackActivity",
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		// A file placed in the cache directory must be gone right after the click, so clearing
		// finishes before performClick returns.
		File cached = new File(s.getCacheDir(), "img.tmp");
		assertTrue(cached.createNewFile());
		s.findViewById(R.id.rl_setting_clear).performClick();
		assertFalse(cached.exists());

		// The update check answers asynchronously. The poll keeps the first started activity it
		// sees, since getNextStartedActivity consumes it, and it also stops on a toast mentioning
		// 更新. If only a toast comes, update[0] stays null and the asserts below fail.
		s.findViewById(R.id.rl_setting_check).performClick();
		final Intent[] update = new Intent[1];
		assertTrue(idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (update[0] == null) {
					update[0] = shadowOf(s).getNextStartedActivity();
				}
				return update[0] != null || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("更新");
			}
		}));
		assertEquals("com.obdera.frame.jpush.update.DownLoadDailog", update[0].getComponent().getClassName());
		assertTrue(update[0].getStringExtra("NOTIFICATION_URI").endsWith(".apk"));
	}

	@Test
	public void phoneSettingsStoreThePlayAndDownloadChecks() throws Exception {
		PhoneSettingActivity p = Robolectric.buildActivity(PhoneSettingActivity.class).setup().get();
		CheckBox play = (CheckBox) p.findViewById(R.id.play_check);
		// Compares against whatever CoursePreferences holds, so the test works for either default;
		// one click must flip the stored value.
		boolean before = CoursePreferences.getInstance().isPlayCheck();
		assertEquals(before, play.isChecked());
		play.performClick();
		assertEquals(!before, CoursePreferences.getInstance().isPlayCheck());
		CheckBox wifiOnly = (CheckBox) p.findViewById(R.id.download_check);
		assertTrue(wifiOnly.isChecked());
		wifiOnly.performClick();
		assertFalse(DownloadConfig.isWifiOnly());
		// One click on the URL check must leave URL checking enabled in DownloadConfig.
		p.findViewById(R.id.download_url_check).performClick();
		assertTrue(DownloadConfig.isUrlCheckEnabled());
	}
}
