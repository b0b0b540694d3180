/*
 * Records analytics event "212" through MobclickAgent, then pauses the video and calls the
 * controller's placeholder().
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class EventClickListener implements View.OnClickListener {
	final PlayerController controller;

	EventClickListener(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View paramView) {
		MobclickAgent.onEvent(controller.context, "212");
		controller.pauseVideo();
		controller.placeholder();
	}
}
