/*
 * A plain Handler on the creating thread's looper that keeps a reference to its owning view.
 */
package com.obdera.yanxiu.course.player.pointtest;

import android.os.Handler;

class TimerHandler extends Handler {

    final PointTestView owner;

    TimerHandler(PointTestView owner) {
        super();
        this.owner = owner;
    }

}
