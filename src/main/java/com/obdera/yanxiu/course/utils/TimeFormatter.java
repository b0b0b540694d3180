/*
 * Formats a count of seconds as HH:MM:SS, padding each field to at least two digits.
 */
package com.obdera.yanxiu.course.utils;

public class TimeFormatter {

    /**
     * For example, 3725 becomes 62 minutes and 5 seconds, then 1 hour and 2 minutes, giving
     * 01:02:05. Hours do not wrap at 24, so 360000 gives 100:00:00.
     */
    public static String formatTime(int time) {
        StringBuffer sf = new StringBuffer();
        StringBuffer hour = new StringBuffer();
        StringBuffer minute = new StringBuffer();
        StringBuffer second = new StringBuffer();
        int minutes = 0;
        if (time >= 60) {
            minutes = time / 60;
            time %= 60;
        }
        int hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
        }
        if (hours < 10) {
            hour.append("0").append(String.valueOf(hours));
        } else {
            hour.append(String.valueOf(hours));
        }
        if (minutes < 10) {
            minute.append("0").append(String.valueOf(minutes));
        } else {
            minute.append(String.valueOf(minutes));
        }
        if (time < 10) {
            second.append("0").append(String.valueOf(time));
        } else {
            second.append(String.valueOf(time));
        }
        sf.append(hour).append(":").append(minute).append(":").append(second);
        return sf.toString();
    }
}
