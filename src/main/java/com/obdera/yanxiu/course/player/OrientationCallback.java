/*
 * Maps shake gestures to a landscape orientation. A left shake requests reverse landscape and a
 * right shake requests normal landscape, each through the controller's requested orientation.
 */
package com.obdera.yanxiu.course.player;

import android.content.pm.ActivityInfo;

import com.obdera.yanxiu.course.player.utils.ShakeListener;

/**
 * 摇屏监听事件
 */
class OrientationCallback implements ShakeListener.ShakeCallback {

    private final PlayerController controller;

    OrientationCallback(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onShakeLeft() {
        int orientation = controller.getRequestedOrientation();
        // The request is skipped when that orientation is already set, so repeated shakes in the
        // same direction don't request it again.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            controller.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    @Override
    public void onShakeRight() {
        int orientation = controller.getRequestedOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            controller.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

}
