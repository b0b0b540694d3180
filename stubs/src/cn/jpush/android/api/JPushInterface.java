/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api), which no package registry serves.
 * Written for this project from its callers (only the members the app calls). There is no push
 * service here: the state the calls set (started/stopped, alias, tags, quiet hours) is kept in the
 * app's preferences, and alias/tag calls answer through their callback with code 0.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {

	private static final String PREFS = "jpush_stand_in";
	/** A tag: 1 to 40 letters, digits or _!@#$&*+=.| */
	private static final Pattern VALID_TAG = Pattern.compile("[\\p{L}\\p{N}_!@#$&*+=.|]{1,40}");

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Starts the push service (and resumes it). */
	public static void init(Context context) {
		prefs(context).edit().putBoolean("initialized", true).putBoolean("stopped", false).apply();
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).apply();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).apply();
	}

	/** True after stopPush until resumePush or init; also true before the first init. */
	public static boolean isPushStopped(Context context) {
		SharedPreferences p = prefs(context);
		return !p.getBoolean("initialized", false) || p.getBoolean("stopped", false);
	}

	/** Keeps the days (null = every day) and the hours during which pushes are shown. */
	public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
		StringBuilder days = new StringBuilder();
		if (weekDays != null) {
			for (Integer d : weekDays) {
				days.append(days.length() > 0 ? "," : "").append(d);
			}
		}
		prefs(context).edit().putString("pushDays", weekDays == null ? "0,1,2,3,4,5,6" : days.toString())
				.putInt("pushStartHour", startHour).putInt("pushEndHour", endHour).apply();
	}

	/** The tags of tags that are valid; null stays null. */
	public static Set<String> filterValidTags(Set<String> tags) {
		if (tags == null) {
			return null;
		}
		Set<String> valid = new LinkedHashSet<String>();
		for (String t : tags) {
			if (t != null && VALID_TAG.matcher(t).matches()) {
				valid.add(t);
			}
		}
		return valid;
	}

	/** Sets the alias ("" clears it); the tags stay. */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		prefs(context).edit().putString("alias", alias == null ? "" : alias).apply();
		answer(callback, alias, storedTags(context));
	}

	/** Replaces the tags (an empty set clears them); the alias stays. */
	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		prefs(context).edit().putStringSet("tags", tags == null ? new HashSet<String>() : new HashSet<String>(tags)).apply();
		answer(callback, prefs(context).getString("alias", ""), tags);
	}

	/** Sets both; a null alias or null tags leaves that one as it was. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		SharedPreferences.Editor e = prefs(context).edit();
		if (alias != null) {
			e.putString("alias", alias);
		}
		if (tags != null) {
			e.putStringSet("tags", new HashSet<String>(tags));
		}
		e.apply();
		answer(callback, prefs(context).getString("alias", ""), storedTags(context));
	}

	private static Set<String> storedTags(Context context) {
		return Collections.unmodifiableSet(new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>())));
	}

	/** The SDK answers later, on the main thread; so does this. */
	private static void answer(final TagAliasCallback callback, final String alias, final Set<String> tags) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
