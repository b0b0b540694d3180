/*
 * Shows or hides the video list panel and its translucent overlay together, depending on whether
 * the panel is currently GONE.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

class PanelToggleListener implements View.OnClickListener {
	final PlayerController controller;
	
	
	PanelToggleListener(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View paramView) {
	    if (controller.videoListLayout.getVisibility() == View.GONE) {
	        controller.videoListLayout.setVisibility(View.VISIBLE);
	        controller.translucentButton.setVisibility(View.VISIBLE);
	        // On opening, the list scrolls to the manager's current index so the playing episode
	        // is in view.
	        controller.videoListView.smoothScrollToPosition(controller.videoManager.getIndex());
	    } else {
	        controller.videoListLayout.setVisibility(View.GONE);
	        controller.translucentButton.setVisibility(View.GONE);
	    }
		
	}
}
