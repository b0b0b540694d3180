/*
 * Does nothing on click; setting it makes the container consume taps without any effect.
 */
package com.obdera.yanxiu.course.player.pointtest;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    final PointTestView owner;

    EmptyClickListener(PointTestView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }

}
