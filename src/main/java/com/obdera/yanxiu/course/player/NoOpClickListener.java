/*
 * Click handler that does nothing; the controller it receives is stored but not used here.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final PlayerController controller;

    NoOpClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
    }
}
