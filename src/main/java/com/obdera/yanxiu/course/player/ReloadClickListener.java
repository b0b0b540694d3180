/*
 * Click listener that only calls controller.toggleControls().
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final PlayerController controller;

	ReloadClickListener(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View paramView) {
		controller.toggleControls();

	}
}
