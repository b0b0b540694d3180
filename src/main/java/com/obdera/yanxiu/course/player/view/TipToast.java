/*
 * Shows text as a short toast centred on the screen with no offset.
 */
package com.obdera.yanxiu.course.player.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 播放画面中央的短提示。
 */
public class TipToast {

	public static void show(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
