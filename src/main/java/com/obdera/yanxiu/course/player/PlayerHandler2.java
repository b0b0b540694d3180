/*
 * Carries out player UI changes on the handler's thread, chosen by the message's what code. The
 * codes show or hide the loading spinner, hide the lock icon, hide all controls and popups, and
 * step the playback speed down one level. Other classes, such as LockClickListener, schedule these
 * messages on the controller's handler. Unknown codes do nothing here before reaching the base
 * Handler.
 */
package com.obdera.yanxiu.course.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.obdera.yanxiu.phone.prefs.PreferenceStore;

class PlayerHandler2 extends Handler {

    private final PlayerController controller;

    PlayerHandler2(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 997:
                // 997 hides the loading view; 998 below shows it and starts its rotation.
                controller.loadingView.setVisibility(View.GONE);
                break;
            case 998:// 开始加载
                controller.loadingView.setVisibility(View.VISIBLE);
                controller.loadingView.loadingRotate();
                break;
            case 999: // 加锁后延时消掉控制布局
                controller.lockImage.setVisibility(View.GONE);
                break;
            case 131072: // 隐藏3个popup浮层和播放控制布局
                // Closes all three popups as well as the controls and the lock icon.
                controller.hideControlsDelayed();
                controller.dismissOptionPopup();
                controller.dismissSpeedPopup();
                controller.dismissSizePopup();
                controller.lockImage.setVisibility(View.GONE);
                break;
            case 131076:
                // Guarded so that a missing lock icon is skipped rather than dereferenced.
                if (controller.lockImage != null) {
                    controller.lockImage.setVisibility(View.GONE);
                }
                break;
            case 131077:
                // Each step lowers the speed one level and saves the new mode code: 6 to 4 (1.8x),
                // 4 to 3 (1.5x), 3 to 5 (1.3x), 5 to 2 (1.2x), 2 to 1 (1.0x). The codes are not in
                // speed order, so mode 3 (1.5x) becomes mode 5 (1.3x). Modes 1 and 7 have no
                // branch and stay unchanged.
                Button speedButton = (Button) controller.speedButton;
                if (controller.speedMode == 2) {
                    PreferenceStore.getInstance().setPlaySpeed(1);
                    controller.speedMode = 1;
                    controller.player.setSpeed(1.0f);
                    speedButton.setText("1.0x");

                } else if (controller.speedMode == 5) {
                    PreferenceStore.getInstance().setPlaySpeed(2);
                    controller.speedMode = 2;
                    controller.player.setSpeed(1.2f);
                    speedButton.setText("1.2X");

                } else if (controller.speedMode == 3) {
                    PreferenceStore.getInstance().setPlaySpeed(5);
                    controller.speedMode = 5;
                    controller.player.setSpeed(1.3f);
                    speedButton.setText("1.3X");

                } else if (controller.speedMode == 4) {
                    PreferenceStore.getInstance().setPlaySpeed(3);
                    controller.speedMode = 3;
                    controller.player.setSpeed(1.5f);
                    speedButton.setText("1.5X");

                } else if (controller.speedMode == 6) {
                    PreferenceStore.getInstance().setPlaySpeed(4);
                    controller.speedMode = 4;
                    controller.player.setSpeed(1.8f);
                    speedButton.setText("1.8X");

                }

                break;
            default:
                break;
        }

        super.handleMessage(msg);
    }

}
