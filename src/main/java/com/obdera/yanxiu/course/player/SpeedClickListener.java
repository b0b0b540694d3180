/*
 * Applies a speed chosen from the speed popup. Each button saves a mode code to PreferenceStore,
 * sets the player's rate, updates the speed button's label, records controller.speedMode and
 * closes the popup. The codes are not in speed order: 7=0.8x, 1=1.0x, 2=1.2x, 5=1.3x, 3=1.5x,
 * 4=1.8x.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;
import android.widget.Button;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

class SpeedClickListener implements View.OnClickListener {

    private final PlayerController controller;

    SpeedClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The cast assumes speedButton is a Button, and it runs before the id check, so it also
        // runs for a background tap.
        Button button = (Button) controller.speedButton;
        // A tap on the popup's background layout only closes the popup and leaves the speed
        // unchanged.
        if (i == R.id.speedbutton_layout) {
            controller.dismissSpeedPopup();
        } else if (i == R.id.speed_btn_half) {
            // The stored code and speedMode must match the table above, because PlayerHandler2
            // reads speedMode to pick the next lower step.
            PreferenceStore.getInstance().setPlaySpeed(7);
            // 视频的倍速
            controller.player.setSpeed(0.8f);
            button.setText("0.8x");
            controller.speedMode = 7;
            controller.dismissSpeedPopup();
        } else if (i == R.id.speed_btn_one) {
            PreferenceStore.getInstance().setPlaySpeed(1);
            // 视频的倍速
            controller.player.setSpeed(1.0f);
            button.setText("1.0x");
            controller.speedMode = 1;
            controller.dismissSpeedPopup();
        } else if (i == R.id.speed_btn_two) {
            PreferenceStore.getInstance().setPlaySpeed(2);
            // 视频的倍速
            controller.player.setSpeed(1.2f);
            button.setText("1.2x");
            controller.speedMode = 2;
            controller.dismissSpeedPopup();
        } else if (i == R.id.speed_btn_three) {
            PreferenceStore.getInstance().setPlaySpeed(5);
            controller.player.setSpeed(1.3f);
            controller.speedMode = 5;
            button.setText("1.3x");
            controller.dismissSpeedPopup();
        } else if (i == R.id.speed_btn_four) {
            PreferenceStore.getInstance().setPlaySpeed(3);
            controller.player.setSpeed(1.5f);
            button.setText("1.5x");
            controller.speedMode = 3;
            controller.dismissSpeedPopup();
        } else if (i == R.id.speed_btn_five) {
            PreferenceStore.getInstance().setPlaySpeed(4);
            controller.player.setSpeed(1.8f);
            button.setText("1.8x");
            controller.speedMode = 4;
            controller.dismissSpeedPopup();
        }
    }
}
