/*
 * Static helpers over the history table of the CourseDatabase singleton, where a row is identified
 * by videoID, courseID, uid and millID together. insertHistory creates a row with play position 1
 * and synStatus 0, and hasHistory and getLastPlayPosition read it back. updateHistory rewrites the
 * row's time and position and sets synStatus back to 0. The two readers catch any exception and
 * fall back to false or 0.
 */
package com.obdera.yanxiu.course.data;

import android.database.Cursor;

import com.obdera.frame.util.DateUtil;

import java.util.Date;

public class HistoryDao {

    public static void insertHistory(String videoID, String uid, String courseID,
                              String milId, String courseName, String videoName,
                              String videoPath) {
        try {
            final String ZERO = "0";
            String videoTime = DateUtil.format(new Date());
            // Placeholders follow the column list one to one. historyTime is the current formatted
            // time, and lastPlayPosition starts as the string 1.
            String istory_sql = "insert into history(videoID,uid,courseID,historyTime,lastPlayPosition,synStatus,millID,courseName,videoName,videoPath) values (?,?,?,?,?,?,?,?,?,?)";
            Object historyObj[] = new Object[]{videoID, uid, courseID,
                    videoTime, "1", ZERO, milId, courseName, videoName,
                    videoPath};
            CourseDatabase.getInstance().execSQL(istory_sql,
                    historyObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasHistory(String videoId, String courseId,
                              String uid, String millId) {
        boolean flag = false;
        String sql = "select videoID from history where videoID = ? and courseID = ? and uid = ? and millID=? ";
        String[] bindArgs = {videoId, courseId, uid, millId};
        Cursor cur = null;
        try {
            cur = CourseDatabase.getInstance().rawQuery(sql, bindArgs);
            if (cur.getCount() > 0) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when the count check throws; the null
            // test covers a failed rawQuery.
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return flag;
    }

    public static int getLastPlayPosition(String videoId, String courseId,
                                   String uid, String millId) {
        String sql = "select lastPlayPosition from history where videoID = ? and courseID = ? and uid = ?  and millID=? ";
        String[] columns = {videoId, courseId, uid, millId};
        int lastPlayPosition = 0;
        try {
            Cursor c = CourseDatabase.getInstance().rawQuery(sql,
                    columns);
            // Only the first matching row is read. With no row the default 0 is returned, and any
            // exception, including one from close, is also reported as 0.
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    lastPlayPosition = c.getInt(0);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastPlayPosition;
    }


    public static void updateHistory(String videoID, String courseID,
                              int lastPlayPosition, String uid, String MillId,
                              String videoName, String courseName, String videoPath) {
        // A position of exactly 1, the value insertHistory stores for a new row, is ignored, so
        // the stored row keeps its time, position and sync status.
        if (lastPlayPosition == 1) {
            return;
        }
        try {

            String updateTime;
            updateTime = DateUtil.format(new Date());
            String sql = "update history set  historyTime= ? ,lastPlayPosition= ? ,synStatus= 0 where videoID= ? and courseID= ? and uid = ? and millID=?";
            Object updateArray[] = {updateTime, lastPlayPosition, videoID,
                    courseID, uid, MillId};
            CourseDatabase.getInstance().execSQL(sql, updateArray);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
