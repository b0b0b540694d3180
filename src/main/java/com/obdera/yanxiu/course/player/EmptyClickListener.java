/*
 * A click listener whose onClick has no body, so a click on its view changes nothing.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final PlayerController controller;

	EmptyClickListener(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View paramView) {
	}
}
