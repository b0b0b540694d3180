/*
 * Checks that the three boxes on the player settings screen reach the stores the rest of the app
 * reads, and that the video list and player act on them. The test logs in on Wi-Fi, switches to a
 * mobile network and confirms the list refuses to play, then reaches PlayerSettingActivity through
 * the settings menu, flips all three boxes and checks PreferenceStore, DebugConfig and
 * CoursePreferences. Tapping the first video again must then start the non-system player on
 * mobile.
 */
package com.obdera.yanxiu.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.course.data.CoursePreferences;
import com.obdera.yanxiu.course.player.PlayerController;
import com.obdera.yanxiu.course.player.PlayerSettingActivity;
import com.obdera.yanxiu.course.player.VideoPlayerView;
import com.obdera.yanxiu.course.ui.VideoActivity;
import com.obdera.yanxiu.personal.SettingMainActivity;
import com.obdera.yanxiu.phone.config.DebugConfig;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Player settings (menu row 播放设置) — system player, Wi-Fi play check, video type — and the player's choices from them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSettingsTest extends ServerTestBase {

	/** On the mobile network: taps course 11's first video; returns what the list started (null when refused). */
	static Intent tapFirstVideo() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("millID", "101")
				.putExtra("courseID", "11").putExtra("courseName", "函数与方程的教学设计");
		VideoActivity list = Robolectric.buildActivity(VideoActivity.class, in).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.videoListView);
		assertTrue(idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2));
		shadowOf(lv).populateItems();
		// Position 1 is the first video's row; the result is null when the list started nothing,
		// which is how a refused play shows.
		lv.performItemClick(null, 1, 1);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void settingsChosenInPlayerSettingsGovernWifiCheckAndPlayer() throws Exception {
		PlayerJobsTest.loginOnWifi();
		Context app = RuntimeEnvironment.getApplication();
		// The network turns mobile only after login, so the play check is the only thing in the
		// way.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
						true, NetworkInfo.State.CONNECTED));
		assertNull("Wi-Fi check on by default: no play on mobile", tapFirstVideo());
		assertEquals("请在Wi-Fi环境下播放", ShadowToast.getTextOfLatestToast());

		SettingMainActivity menu = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		// The menu row is found by position (scroll view, then two nested layouts, first child
		// each time), so a change in the menu layout's order breaks this.
		ScrollView root = (ScrollView) ((android.view.ViewGroup) menu.findViewById(R.id.container)).getChildAt(0);
		((LinearLayout) ((LinearLayout) root.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick(); // 播放设置
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(PlayerSettingActivity.class.getName(), next.getComponent().getClassName());
		PlayerSettingActivity s = Robolectric.buildActivity(PlayerSettingActivity.class, next).setup().get();
		CheckBox system = (CheckBox) s.findViewById(R.id.use_system_player);
		CheckBox wifi = (CheckBox) s.findViewById(R.id.play_check);
		CheckBox hd = (CheckBox) s.findViewById(R.id.play_video_isType);
		// Defaults: system player and Wi-Fi check on, video type box off.
		assertTrue(system.isChecked() && wifi.isChecked() && !hd.isChecked());
		// Each click writes at once: the system player and play check are each kept in two stores,
		// and the video type is stored as "1".
		system.performClick();
		wifi.performClick();
		hd.performClick();
		assertFalse(PreferenceStore.getInstance().getUseSysMediaPlayerNew());
		assertFalse(DebugConfig.getInstance().isSystemPlayer());
		assertFalse(PreferenceStore.getInstance().getPlayCheck());
		assertFalse(CoursePreferences.getInstance().isPlayCheck());
		assertEquals("1", CoursePreferences.getInstance().getPlayVideoType());

		// With the Wi-Fi check off the tap now starts the player, and with the system player off
		// it is VideoPlayerView.
		PlayerController p = PlayerJobsTest.start(tapFirstVideo()); // now plays on mobile
		assertTrue(p.basePlayer instanceof VideoPlayerView);
	}
}
