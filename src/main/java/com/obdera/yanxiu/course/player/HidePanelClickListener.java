/*
 * Hides the video list panel and its translucent overlay button, always together, as the other
 * list handlers do.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

class HidePanelClickListener implements View.OnClickListener {
	final PlayerController controller;

	HidePanelClickListener(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View paramView) {
		controller.videoListLayout.setVisibility(View.GONE);
		controller.translucentButton.setVisibility(View.GONE);
	}
}
