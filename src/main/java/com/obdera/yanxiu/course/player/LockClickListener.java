/*
 * Toggles the screen lock when the lock icon is tapped. Unlocking shows a toast, swaps the icon,
 * clears the lock flag and brings the controls back. Locking does the reverse and schedules
 * message 999 on the controller's handler, so the lock icon itself hides after 3 seconds.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

import com.obdera.yanxiu.R;
import com.obdera.frame.widget.ToastUtils;

class LockClickListener implements View.OnClickListener {

    private final PlayerController controller;

    LockClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Taps made before the player is prepared are ignored.
        if (controller.player.isPrepared()) {
            // The playing and paused branches differ only in how the controls are hidden when
            // locking: delayed while playing, at once while paused.
            if (controller.player.isPlaying()) {
                if (controller.isLocked()) {
                    ToastUtils.show(controller.context, "已解锁");
                    controller.lockImage.setImageResource(R.drawable.player_lock_selector);
                    controller.setLocked(false);
                    controller.toggleControls(); // 显示控制面板
                } else {
                    ToastUtils.show(controller.context, "已锁屏");
                    controller.lockImage.setImageResource(R.drawable.player_unlock_selector);
                    controller.setLocked(true);
                    // 隐藏控制面板
                    controller.hideControlsDelayed();
                    // PlayerHandler2 handles 999 by hiding the lock icon, so only a fresh tap area
                    // remains after the 3000 ms delay.
                    controller.handler.sendEmptyMessageDelayed(999, 3000);
                }
            } else {
                if (controller.isLocked()) {
                    ToastUtils.show(controller.context, "已解锁");
                    controller.lockImage.setImageResource(R.drawable.player_lock_selector);
                    controller.setLocked(false);
                    controller.toggleControls();
                } else {
                    ToastUtils.show(controller.context, "已锁屏");
                    controller.lockImage.setImageResource(R.drawable.player_unlock_selector);
                    controller.setLocked(true);
                    controller.hideControlsNow();
                    controller.handler.sendEmptyMessageDelayed(999, 3000);
                }
            }
        }
    }
}
