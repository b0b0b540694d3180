/*
 * Builds a two-image background: pressed and enabled shows pressedDrawable, every other state
 * defaultDrawable.
 */
package com.obdera.yanxiu.phone.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableSelector {
	public static StateListDrawable createStateList(Drawable defaultDrawable,
			Drawable pressedDrawable) {
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first matching set, so this must precede the enabled set; the
		// empty set catches disabled states.
		drawable.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressedDrawable);
		drawable.addState(new int[] { android.R.attr.state_enabled },
				defaultDrawable);
		drawable.addState(new int[] {}, defaultDrawable);
		return drawable;
	}
}
