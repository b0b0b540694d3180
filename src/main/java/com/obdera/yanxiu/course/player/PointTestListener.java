/*
 * Passes point-test popup events to the controller: dismissing pauses the video, closing toggles
 * play, and redo does nothing.
 */
package com.obdera.yanxiu.course.player;

import com.obdera.yanxiu.course.player.pointtest.PointTestCallback;

class PointTestListener implements PointTestCallback {
    final PlayerController controller;

    PointTestListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss() {
        controller.pauseVideo();
    }

    @Override
    public void onClose() {
        controller.togglePlay();
    }

    @Override
    public void onRedo() {
    }
}
