/*
 * Caches the handout background colour and text-size percentage in static fields backed by a
 * private SharedPreferences file. The first read or write loads both values, using a null
 * background colour as the not-yet-loaded marker. The setters write through with a synchronous
 * commit.
 */
package com.obdera.classroom.cdelplayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 讲义显示设置（背景色、字号百分比），存于 SharedPreferences "paper_setting"。
 */
public class PaperSetting {

	private static final String PREFS = "paper_setting";
	private static final String KEY_BACKGROUND = "background_color";
	private static final String KEY_TEXT_SIZE = "text_size";

	private static String backgroundColor;
	private static int textSize;

	private static SharedPreferences prefs() {
		return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 从存储重新读取设置 */
	public static void refresh() {
		SharedPreferences sp = prefs();
		// These defaults apply when nothing is stored: background "#ecedee" and text size 100.
		backgroundColor = sp.getString(KEY_BACKGROUND, "#ecedee");
		textSize = sp.getInt(KEY_TEXT_SIZE, 100);
	}

	public static String getBackgroundColor() {
		if (backgroundColor == null) {
			refresh();
		}
		return backgroundColor;
	}

	public static void setBackgroundColor(String color) {
		if (backgroundColor == null) {
			refresh();
		}
		backgroundColor = color;
		prefs().edit().putString(KEY_BACKGROUND, color).commit();
	}

	public static int getTextSize() {
		if (backgroundColor == null) {
			refresh();
		}
		return textSize;
	}

	public static void setTextSize(int size) {
		// Loads both values first, so the field this setter does not touch holds the stored value
		// rather than its default.
		if (backgroundColor == null) {
			refresh();
		}
		textSize = size;
		prefs().edit().putInt(KEY_TEXT_SIZE, size).commit();
	}
}
