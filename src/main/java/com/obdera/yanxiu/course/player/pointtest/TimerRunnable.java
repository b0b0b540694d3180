package com.obdera.yanxiu.course.player.pointtest;

import com.obdera.yanxiu.course.player.utils.TimeUtils;

/**
 * Ticks the answering clock: while answering is true, it adds one to elapsedSeconds, shows it
 * through TimeUtils.formatMs and reposts itself one second later.
 */
class TimerRunnable implements Runnable {

    final PointTestView owner;

    TimerRunnable(PointTestView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.answering) {
            owner.elapsedSeconds++;
            owner.holder.timeText.setText(TimeUtils.formatMs(owner.elapsedSeconds));
            owner.timerHandler.postDelayed(this, 1000);
        }
    }

}
