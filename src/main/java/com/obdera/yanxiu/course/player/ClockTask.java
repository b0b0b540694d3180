/*
 * On each timer tick, stamps the shared calendar with the current system time. It then posts a
 * ClockUpdater to the clock text view, so the text is set on that view's UI thread rather than the
 * timer thread.
 */
package com.obdera.yanxiu.course.player;

import java.util.Calendar;
import java.util.TimerTask;

/**
 * 系统当前时间计算
 */
class ClockTask extends TimerTask {

    final PlayerController controller;
    final Calendar calendar;

    ClockTask(PlayerController controller, Calendar calendar) {
        this.controller = controller;
        this.calendar = calendar;
    }

    @Override
    public void run() {
        long curSysTime = System.currentTimeMillis();
        calendar.setTimeInMillis(curSysTime);
        controller.sysTimeText.post(new ClockUpdater(this));
    }

}
