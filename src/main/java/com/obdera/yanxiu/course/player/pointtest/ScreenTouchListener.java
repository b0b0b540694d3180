/*
 * Returns true for press and move events on the test's root view, claiming those gestures so they
 * are not passed to views beneath it. Other actions return false.
 */
package com.obdera.yanxiu.course.player.pointtest;

import android.view.MotionEvent;
import android.view.View;

class ScreenTouchListener implements View.OnTouchListener {

    final PointTestView owner;

    ScreenTouchListener(PointTestView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            default:
                return false;
        }
    }

}
