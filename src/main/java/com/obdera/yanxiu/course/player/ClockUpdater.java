/*
 * Writes the time that the owning ClockTask last stored in its calendar into the clock view as
 * hour:minute; it runs on the view's thread after ClockTask posts it.
 */
package com.obdera.yanxiu.course.player;

import java.util.Calendar;

class ClockUpdater implements Runnable {

    private final ClockTask task;

    ClockUpdater(ClockTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Minutes below 10 get a leading zero, so 9:05 is not shown as 9:5; hours are never
        // padded, so 8:30 stays 8:30.
        if (task.calendar.get(Calendar.MINUTE) < 10) {
            task.controller.sysTimeText.setText((task.calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                    + "0" + (task.calendar.get(Calendar.MINUTE)));
        } else {
            task.controller.sysTimeText.setText((task.calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                    + task.calendar.get(Calendar.MINUTE));
        }
    }

}
